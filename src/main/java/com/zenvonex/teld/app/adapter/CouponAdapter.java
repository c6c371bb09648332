/*
 * Fills a voucher list from a List<UseCoupon> and styles rows by couponType: type 1 uses the
 * active style with a choice image, and any other type uses the greyed style, which can show a
 * not-usable reason. When the list is empty, getCount reports 1 so that getView returns a single
 * no-data row whose message depends on couponType. For a non-empty list, getView builds an item
 * layout for the position and fills in balance, scope, limit conditions, time range and total
 * amount from that coupon. setCoupons only swaps the list reference.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.UseCoupon;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null, because getCount and getView call size on it.
	 */
	public List<UseCoupon> coupons;
	// 1可用 2不可用 3已过期
	private int couponType;

	public void setCoupons(List<UseCoupon> coupons) {
		this.coupons = coupons;
	}

	public CouponAdapter(Context context, List<UseCoupon> coupons, int couponType) {
		super();
		this.context = context;
		this.coupons = coupons;
		this.couponType = couponType;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the UseCoupon; callers index coupons themselves.
		return position;
	}

	@Override
	public int getCount() {
		// An empty list still yields one row, the no-data placeholder; for example, 0 coupons
		// gives 1 and 3 coupons gives 3.
		return coupons.size()<=0?1:coupons.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (coupons.size() <= 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_nodata, parent, false);
			// The placeholder height is Defaults.state minus 192 dp as converted by
			// TeldUtils.dp2px.
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					Defaults.state - TeldUtils.dp2px(192.0F)));
			TextView title=(TextView)view.findViewById(R.id.layout_nodata_textview1);
			TextView subTitle=(TextView)view.findViewById(R.id.layout_nodata_textview2);
			ImageView img=(ImageView)view.findViewById(R.id.layout_nodata_img);
			 img.setBackgroundResource(R.drawable.no_juan);
			 img.setVisibility(View.VISIBLE);
			 subTitle.setText("");
			// Types 1, 2 and 3 each get their own empty message; any other value leaves the title
			// text as the layout has it.
			switch (couponType) {
			case 1:
				title.setText("暂无可用代金券");
				break;
			case 2:
				title.setText("暂无不可用代金券");
				break;
			case 3:
				title.setText("没有已过期的代金券");
				break;
			}
		} else {
			// A recycled view that contains layout_nodata_textview1 is the placeholder layout, so
			// it is dropped rather than reused as a voucher row.
			if ((convertView != null && convertView
					.findViewById(R.id.layout_nodata_textview1) != null)) {
				convertView = null;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_choice_voucher_item, null);
			}

			CouponViewHolder holder = new CouponViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.adapter_choice_voucher_item, parent, false);

			holder.rightArrowImage = (ImageView) convertView.findViewById(R.id.voucher_right);
			holder.applyToText = (TextView) convertView.findViewById(R.id.use_address1);
			holder.useAddressText = (TextView) convertView.findViewById(R.id.use_address);
			holder.balanceText = (TextView) convertView
					.findViewById(R.id.surplus_money_num);
			holder.useAddressLayout = (LinearLayout) convertView
					.findViewById(R.id.useAddressLayout);
			holder.useTimeText = (TextView) convertView.findViewById(R.id.use_time);
			holder.usedUpImage = (ImageView) convertView
					.findViewById(R.id.coupons_time_gone);
			holder.usedUpText = (TextView) convertView
					.findViewById(R.id.coupons_have_use_photo);
			holder.balanceLabelText = (TextView) convertView
					.findViewById(R.id.surplus_money_balance);
			holder.totalMoneyText = (TextView) convertView
					.findViewById(R.id.total_coupons_money);
			holder.detailLayout = (RelativeLayout) convertView
					.findViewById(R.id.cooupons_detail);
			holder.lineView = convertView.findViewById(R.id.voucherLineView);
			holder.conditionLayout=(LinearLayout)convertView.findViewById(R.id.voucherConditionLayout);
			holder.conditionText=(TextView)convertView.findViewById(R.id.voucherConditionText);
			holder.choiceImage=(ImageView)convertView.findViewById(R.id.choiceVoucherImage);
			// The selected state of choiceImage mirrors the coupon's isSelectedFlag on every bind.
			if(coupons.get(position).isSelectedFlag()){
				holder.choiceImage.setSelected(true);
			}else{
				holder.choiceImage.setSelected(false);
			}
			// A balance that parses to 1000 or more drops from text size 37 to 34; for example,
			// "1200" gives 34 and "999.5" gives 37. A balance that does not parse throws before
			// setText, so the exception is swallowed and the balance text stays as the layout set
			// it.
			try {
				if (Double.parseDouble(coupons.get(position).getBalance()) >= 1000) {
					holder.balanceText.setTextSize(34);
				} else {
					holder.balanceText.setTextSize(37);
				}
				holder.balanceText.setText(coupons.get(position).getBalance());
			} catch (Exception e) {
			}
			// The three known applyTo values map to a scope label. An unknown non-empty value
			// leaves the label text unchanged, and an empty or null value hides the label but
			// keeps its space.
			String applyTo=coupons.get(position).getApplyTo();
			if(!TextUtils.isEmpty(applyTo)){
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
			}else{
				holder.applyToText.setVisibility(View.INVISIBLE);
			}
			// Two or more limit conditions become bulleted lines, each prefixed with a middle dot
			// and a space and ending in a newline; for example, [A, B] gives "· A\n· B\n". One
			// condition is shown bare, and none gives an empty string. getLimitCondition must not
			// return null.
			String condition="";
			if(coupons.get(position).getLimitCondition().size()>1){
				for (int i = 0; i < coupons.get(position).getLimitCondition().size(); i++) {
					condition+="\u00B7"+" "+coupons.get(position).getLimitCondition().get(i)+"\n";
				}
			}else if(coupons.get(position).getLimitCondition().size()>0){
				condition=coupons.get(position).getLimitCondition().get(0);
			}
			holder.useAddressText.setText(condition);
			String time = coupons.get(position).getTimeRange();
			 // Only a non-empty time range is written; otherwise useTimeText keeps its layout
			 // text.
			 if(time!=null&&!time.equals("")){
			holder.useTimeText.setText(coupons.get(position).getTimeRange());
			 }
			 // The total amount is the money value with 元 appended; for example, 2400 shows as
			 // 2400元.
			 holder.totalMoneyText.setText(coupons.get(position).getMoney()+"元");
			// Type 1 applies the voucher_bg background and vouche_text colors and shows the choice
			// image; every other type uses the used background and vouche_used colors.
			if (couponType==1) {
				holder.detailLayout.setBackgroundResource(R.drawable.voucher_bg);
				holder.balanceText.setTextColor(context.getResources().getColor(
						R.color.vouche_text));
				holder.balanceLabelText.setTextColor(context.getResources().getColor(
						R.color.vouche_text));
				holder.usedUpText.setTextColor(context.getResources().getColor(
						R.color.vouche_text));
				holder.totalMoneyText.setTextColor(context.getResources().getColor(
						R.color.vouche_text));
				holder.applyToText.setTextColor(context.getResources().getColor(
						R.color.vouche_text));
				holder.useAddressText.setTextColor(context.getResources().getColor(
						R.color.vouche_text));
				holder.useTimeText.setTextColor(context.getResources().getColor(
						R.color.vouche_text));
				holder.lineView.setBackgroundColor(context.getResources().getColor(
						R.color.vouche_text));// 锯齿颜色
				holder.rightArrowImage.setBackgroundResource(R.drawable.voucher_right);// 向右按钮
				holder.choiceImage.setVisibility(View.VISIBLE);

			}else{
				holder.detailLayout.setBackgroundResource(R.drawable.voucher_uesed_bg);// 背景
				holder.rightArrowImage.setBackgroundResource(R.drawable.voucher_uesed_right);// 向右按钮
				holder.balanceText.setTextColor(context.getResources().getColor(
						R.color.vouche_used));
				holder.balanceLabelText.setTextColor(context.getResources().getColor(
						R.color.vouche_used));
				holder.usedUpText.setTextColor(context.getResources().getColor(
						R.color.vouche_used));
				holder.totalMoneyText.setTextColor(context.getResources().getColor(
						R.color.vouche_used));
				holder.applyToText.setTextColor(context.getResources().getColor(
						R.color.vouche_used));
				holder.useAddressText.setTextColor(context.getResources().getColor(
						R.color.vouche_used));
				holder.useTimeText.setTextColor(context.getResources().getColor(
						R.color.vouche_used));
				holder.lineView.setBackgroundColor(context.getResources().getColor(
						R.color.vouche_used));// 锯齿颜色
				// A non-empty not-usable reason hides the choice image and shows the condition row
				// with that reason. With no reason, the choice image and condition row keep the
				// visibility from the layout.
				if(!TextUtils.isEmpty(coupons.get(position).getNotUseReason())){
					holder.choiceImage.setVisibility(View.INVISIBLE);
					holder.conditionLayout.setVisibility(View.VISIBLE);
					holder.conditionText.setText(coupons.get(position).getNotUseReason());
				}
			}

			view = convertView;
		}
		return view;
	}

	/**
	 * Groups the views of one voucher row so getView can fill them after a single lookup each.
	 */
	final class CouponViewHolder {
		private ImageView rightArrowImage; // 向右按钮
		private TextView balanceText; // 金额
		private TextView applyToText; // 适用于
		private TextView useAddressText; // 使用地点
		private LinearLayout useAddressLayout; // 使用地点显示
		private TextView useTimeText; // 使用时间
		private ImageView usedUpImage; // 已用完按钮
		private TextView usedUpText; // 已用完文字
		private TextView balanceLabelText; // 余额
		private TextView totalMoneyText; // 共2400元
		private View lineView; // 锯齿
		private RelativeLayout detailLayout; // 代金卷整体
		private ImageView choiceImage;//整个xml选择按钮
		private LinearLayout conditionLayout;//限制条件线性布局
		private TextView conditionText;//限制条件
	}

}
