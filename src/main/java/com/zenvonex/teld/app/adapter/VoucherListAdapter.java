/*
 * Renders coupons for MyVoucherMainActivity in a mode fixed by status at construction. Status 1, 2
 * and 3 each pick their own empty-state texts; status 1 also picks the vouche_text colours and
 * normal backgrounds, and every other status picks vouche_used and the used backgrounds. With no
 * coupons the adapter reports one row and returns a freshly inflated empty-state view in its
 * place. Otherwise each coupon is bound into one of two item layouts chosen by
 * activity.enterpriseFlag, with style type, apply-to kind, limit conditions, time range, balance
 * and money filling the row.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyVoucherMainActivity;
import com.zenvonex.teld.app.bean.MyCoupons;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.List;

public class VoucherListAdapter extends BaseAdapter {
	private MyVoucherMainActivity activity;
	/**
	 * Must not be null, because getCount and getView call size() on it directly.
	 */
	public List<MyCoupons> coupons;
	private int status;

	public VoucherListAdapter(MyVoucherMainActivity activity, List<MyCoupons> coupons, int status) {
		this.activity = activity;
		this.coupons = coupons;
		this.status = status;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to notify for the
	 * list to redraw.
	 */
	public void setCoupons(List<MyCoupons> coupons) {
		this.coupons = coupons;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so that the empty-state view can fill it; 0 coupons
		// gives a count of 1, 3 coupons give 3.
		if (coupons.size() <= 0) {
			return 1;
		} else {
			return coupons.size();
		}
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
		View view = convertView;
		VoucherViewHolder holder;
		if (coupons.size() <= 0) {
			// Inflated anew on every call and returned without using convertView or a holder.
			View empty = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
			// The height is Defaults.state minus dp2px(102); for example, if dp2px(102) returned
			// 306, a state of 1920 would give 1614.
			empty.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Defaults.state - TeldUtils.dp2px(102)));
			TextView textView1 = empty.findViewById(R.id.layout_nodata_textview1);
			TextView textView2 = empty.findViewById(R.id.layout_nodata_textview2);
			ImageView imageView = empty.findViewById(R.id.layout_nodata_img);
			imageView.setBackgroundResource(R.drawable.no_juan);
			imageView.setVisibility(View.VISIBLE);
			// A status other than 1, 2 or 3 leaves the layout's own texts in place.
			switch (status) {
				case 1:
					textView1.setText("没有代金券，别哭");
					textView2.setText("还有机会领取");
					break;
				case 2:
					textView1.setText("没有已使用的代金券");
					textView2.setText("");
					break;
				case 3:
					textView1.setText("没有已过期的代金券");
					textView2.setText("");
					break;
			}
			return empty;
		} else {
			// a recycled empty-state view cannot be reused for a coupon row
			if (view != null && view.findViewById(R.id.layout_nodata_textview1) != null) {
				view = null;
			}
			// The item layout is picked by activity.enterpriseFlag at inflation time and a holder
			// is built only then; a reused view keeps its holder from the tag.
			if (view == null) {
				holder = new VoucherViewHolder();
				if (activity.enterpriseFlag) {
					view = LayoutInflater.from(activity).inflate(R.layout.adapter_choice_voucher_item, parent, false);
				} else {
					view = LayoutInflater.from(activity).inflate(R.layout.adapter_my_voucher_item, parent, false);
				}
				holder.rightIcon = view.findViewById(R.id.voucher_right);
				holder.useAddressTitleText = view.findViewById(R.id.use_address1);
				holder.useAddressText = view.findViewById(R.id.use_address);
				holder.balanceText = view.findViewById(R.id.surplus_money_num);
				holder.useAddressLayout = view.findViewById(R.id.useAddressLayout);
				holder.useTimeText = view.findViewById(R.id.use_time);
				holder.timeGoneIcon = view.findViewById(R.id.coupons_time_gone);
				holder.haveUsePhotoText = view.findViewById(R.id.coupons_have_use_photo);
				holder.surplusBalanceText = view.findViewById(R.id.surplus_money_balance);
				holder.totalMoneyText = view.findViewById(R.id.total_coupons_money);
				holder.detailsLayout = view.findViewById(R.id.cooupons_detail);
				holder.detailsLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				holder.lineView = view.findViewById(R.id.voucherLineView);
				// detailsLinear, detailsView and detailsText are looked up only for the
				// non-enterprise layout and stay null otherwise, which is why each later use of
				// them sits behind the same flag check.
				if (!activity.enterpriseFlag) {
					holder.detailsLinear = view.findViewById(R.id.details_linear);
					holder.detailsView = view.findViewById(R.id.details_view);
					holder.detailsText = view.findViewById(R.id.details_txt);
				}
				view.setTag(holder);
			} else {
				holder = (VoucherViewHolder) view.getTag();
			}
			// Each branch sets the background, the right icon, every text colour and the line
			// colour, so a recycled row takes on the current mode's look.
			if (status == 1) {
				// The style type picks the background: null, empty or any unlisted value gives the
				// default drawable, while 'bmw' and 'alipay' each get their own.
				if (TextUtils.isEmpty(coupons.get(position).getStyleType())) {
					holder.detailsLayout.setBackgroundResource(R.drawable.voucher_details_bg);
				} else if (TextUtils.equals(coupons.get(position).getStyleType(), "bmw")) {
					holder.detailsLayout.setBackgroundResource(R.drawable.voucher_details_bg_bmw);
				} else if (TextUtils.equals(coupons.get(position).getStyleType(), "alipay")) {
					holder.detailsLayout.setBackgroundResource(R.drawable.voucher_details_bg_zfb);
				} else {
					holder.detailsLayout.setBackgroundResource(R.drawable.voucher_details_bg);
				}
				holder.balanceText.setTextColor(activity.getResources().getColor(R.color.vouche_text));
				holder.surplusBalanceText.setTextColor(activity.getResources().getColor(R.color.vouche_text));
				holder.haveUsePhotoText.setTextColor(activity.getResources().getColor(R.color.vouche_text));
				holder.totalMoneyText.setTextColor(activity.getResources().getColor(R.color.vouche_text));
				holder.useAddressTitleText.setTextColor(activity.getResources().getColor(R.color.vouche_text));
				holder.useAddressText.setTextColor(activity.getResources().getColor(R.color.vouche_text));
				holder.useTimeText.setTextColor(activity.getResources().getColor(R.color.vouche_text));
				holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.vouche_text));
				holder.rightIcon.setBackgroundResource(R.drawable.voucher_right);
				// The time-gone icon is hidden only in this branch; the other branch makes it
				// visible only when status is 2.
				holder.timeGoneIcon.setVisibility(View.INVISIBLE);
				if (!activity.enterpriseFlag) {
					holder.detailsText.setTextColor(activity.getResources().getColor(R.color.vouche_text));
					holder.detailsView.setBackgroundResource(R.drawable.voucher_details_img);
				}
			} else {
				// Same style-type choice as above, but with the used variants of the drawables.
				if (TextUtils.isEmpty(coupons.get(position).getStyleType())) {
					holder.detailsLayout.setBackgroundResource(R.drawable.voucher_used_details_bg);
				} else if (TextUtils.equals(coupons.get(position).getStyleType(), "bmw")) {
					holder.detailsLayout.setBackgroundResource(R.drawable.voucher_used_details_bg_bmw);
				} else if (TextUtils.equals(coupons.get(position).getStyleType(), "alipay")) {
					holder.detailsLayout.setBackgroundResource(R.drawable.voucher_used_details_bg_zfb);
				} else {
					holder.detailsLayout.setBackgroundResource(R.drawable.voucher_used_details_bg);
				}
				holder.rightIcon.setBackgroundResource(R.drawable.voucher_uesed_right);
				holder.balanceText.setTextColor(activity.getResources().getColor(R.color.vouche_used));
				holder.surplusBalanceText.setTextColor(activity.getResources().getColor(R.color.vouche_used));
				holder.haveUsePhotoText.setTextColor(activity.getResources().getColor(R.color.vouche_used));
				holder.totalMoneyText.setTextColor(activity.getResources().getColor(R.color.vouche_used));
				holder.useAddressTitleText.setTextColor(activity.getResources().getColor(R.color.vouche_used));
				holder.useAddressText.setTextColor(activity.getResources().getColor(R.color.vouche_used));
				holder.useTimeText.setTextColor(activity.getResources().getColor(R.color.vouche_used));
				holder.lineView.setBackgroundColor(activity.getResources().getColor(R.color.vouche_used));
				if (!activity.enterpriseFlag) {
					holder.detailsText.setTextColor(activity.getResources().getColor(R.color.vouche_used));
					holder.detailsView.setBackgroundResource(R.drawable.voucher_details_light_img);
				}
				if (status == 2) {
					holder.timeGoneIcon.setVisibility(View.VISIBLE);
					// Drawable alpha runs from 0 to 255, so 76 leaves the icon about 30% opaque
					// (76 / 255 ≈ 0.30).
					holder.timeGoneIcon.getBackground().setAlpha(76);
				}
			}
			// The balance string is parsed only to choose a text size: 1000 or more gets 34 and
			// anything below gets 37, so '1200' gives 34 and '999.5' gives 37. If parsing throws,
			// for a null or non-numeric balance, the exception is caught and both the size and the
			// text are left as they were.
			try {
				double balance = Double.parseDouble(coupons.get(position).getBalance());
				if (balance >= 1000) {
					holder.balanceText.setTextSize(34);
				} else {
					holder.balanceText.setTextSize(37);
				}
				holder.balanceText.setText(coupons.get(position).getBalance());
			} catch (Exception e) {
			}
			// An apply-to value other than the three cases leaves the title text as it was.
			if (!TextUtils.isEmpty(coupons.get(position).getApplyTo())) {
				switch (coupons.get(position).getApplyTo()) {
					case "electric":
						holder.useAddressTitleText.setText("仅适用于电费");
						break;
					case "service":
						holder.useAddressTitleText.setText("仅适用于服务费");
						break;
					case "electricAndService":
						holder.useAddressTitleText.setText("适用于电费和服务费");
						break;
				}
			}
			// getLimitCondition() must return a list here. Two or more conditions become one line
			// each, '· ' plus the condition plus a newline, while a single condition is shown
			// bare: ['A','B'] gives '· A\n· B\n', ['A'] gives 'A', and an empty list gives ''.
			String useAddress = "";
			if (coupons.get(position).getLimitCondition().size() > 0) {
				if (coupons.get(position).getLimitCondition().size() > 1) {
					for (int p = 0; p < coupons.get(position).getLimitCondition().size(); p++) {
						useAddress += "· " + coupons.get(position).getLimitCondition().get(p) + "\n";
					}
				} else {
					useAddress = coupons.get(position).getLimitCondition().get(0);
				}
			}
			holder.useAddressText.setText(useAddress);
			String time = coupons.get(position).getTimeRange();
			// A null or empty time range skips setText and leaves the current text in place.
			if (null != time && !time.equals("")) {
				holder.useTimeText.setText(coupons.get(position).getTimeRange());
			}
			holder.totalMoneyText.setText(coupons.get(position).getMoney() + "元");
		}
		return view;
	}

	/**
	 * Holds every view the row binding touches, so lookups happen only on inflation.
	 */
	final class VoucherViewHolder {
		private TextView useAddressTitleText, useAddressText, balanceText, useTimeText, haveUsePhotoText, surplusBalanceText, totalMoneyText, detailsText;
		private View detailsView, lineView;
		private LinearLayout useAddressLayout, detailsLinear;
		private ImageView rightIcon, timeGoneIcon;
		private RelativeLayout detailsLayout;
	}

}
