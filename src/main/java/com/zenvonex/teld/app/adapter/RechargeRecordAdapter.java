/*
 * Lists recharge records in month sections, using a PinnedSectionIndexer to find where each
 * section starts. An empty list shows one no-data row; otherwise each record row gets a payment
 * icon from its type code, a state colour, type, time, amount, state and optional company tag. The
 * section title and its lines appear only on the first row of a section, and the divider under a
 * row depends on whether the next row opens a new section. getSectionEdgeType and
 * bindSectionHeader give a pinned header the edge type for a position and fill a header view with
 * that position's month.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.RechargeRecordInfo;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {

	/**
	 * Replaced or filled from outside; the section indexer is expected to describe the same order,
	 * since positions are passed straight to it.
	 */
	public List<RechargeRecordInfo> rechargeRecords;
	private Context context;
	public PinnedSectionIndexer sectionIndexer;
	private int selectedPosition = -1;

	public RechargeRecordAdapter(Context context,PinnedSectionIndexer sectionIndexer) {
		this.context = context;
		rechargeRecords = new ArrayList<RechargeRecordInfo>();
		this.sectionIndexer = sectionIndexer;
	}

	@Override
	public int getCount() {
		// Returns 1 for an empty list so the no-data row can be shown.
		return rechargeRecords.size()<=0 ? 1 : rechargeRecords.size();
	}

	@Override
	public Object getItem(int position) {
		// When empty, getCount returns 1 for the no-data row, which has no record.
		return rechargeRecords!= null && position < rechargeRecords.size() ? rechargeRecords.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeRecordViewHolder holder;
		// The no-data row is rebuilt on every call, with height Defaults.state minus 50dp.
		if (rechargeRecords.size() <= 0) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_nodata, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state-TeldUtils.dp2px(50)));
			TextView textView1 = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
			TextView textView2 = (TextView) convertView.findViewById(R.id.layout_nodata_textview2);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.layout_nodata_img);
			imageView.setBackgroundResource(R.drawable.no_payrecode);
			imageView.setVisibility(View.VISIBLE);
			textView1.setText("还没有充值记录哦~");
			textView2.setText("充值后才能充电呦");

		} else {
			// 无数据视图不能复用为列表项
			if(convertView != null && convertView.findViewById(R.id.layout_nodata_textview1) != null) {
				convertView = null;
			}
			if (convertView == null) {
				// Inflated with a null parent, so the row root's layout_ params are not applied
				// from the list.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recharge_record, null);
				holder = new RechargeRecordViewHolder();
				holder.groupTitleView = (TextView) convertView.findViewById(R.id.group_title);
				holder.typeView = (TextView) convertView.findViewById(R.id.recharge_type);
				holder.timeView = (TextView) convertView.findViewById(R.id.recharge_time);
				holder.iconView = (ImageView) convertView.findViewById(R.id.content_icon);
				holder.stateView = (TextView) convertView.findViewById(R.id.pay_state);
				holder.moneyView = (TextView) convertView.findViewById(R.id.recharge_money);
				holder.selectLine = convertView.findViewById(R.id.select_line);
				holder.sectionLine1 = convertView.findViewById(R.id.select_city_title_sep1);
				holder.sectionLine2 = convertView.findViewById(R.id.select_city_title_sep2);
				holder.bottomLine = convertView.findViewById(R.id.select_bottom_line);
				holder.companyView = (TextView) convertView.findViewById(R.id.company_tab);

				convertView.setTag(holder);
			} else {
				holder = (RechargeRecordViewHolder) convertView.getTag();
			}

			RechargeRecordInfo info = rechargeRecords.get(position);
			// 设置支付渠道图标
			switch (info.getTypeCode() == null ? "" : info.getTypeCode()) {
				case "01":
//					微信支付
					holder.iconView.setImageResource(R.drawable.weixin);
					break;
				case "02":
//					支付宝支付
					holder.iconView.setImageResource(R.drawable.zhifubao);
					break;
				case "04":
//					苹果支付
					holder.iconView.setImageResource(R.drawable.apple_pay);
					break;
				case "06":
//					百度钱包
					holder.iconView.setImageResource(R.drawable.bdpay_icon_small);
					break;
				case "03":
//					银联支付||银联云闪付
					holder.iconView.setImageResource(R.drawable.yun_pay);
					break;
				case "19":
//					mezu 魅族pay
					holder.iconView.setImageResource(R.drawable.meizu_pay);
					break;
				case "22":
//					Mi Pay 小米支付
					holder.iconView.setImageResource(R.drawable.mi_pay);
					break;
				case "18":
//					huawei Pay 华为支付
					holder.iconView.setImageResource(R.drawable.huawei_pay);
					break;
				case "17":
//					SamsungPay|三星支付
					holder.iconView.setImageResource(R.drawable.samsung_pay);
					break;
				// These four codes share the generic pay_icon.
				case "20":
				case "21":
				case "23":
				case "24":
					holder.iconView.setImageResource(R.drawable.pay_icon);
					break;
				case "14":
//					电e宝
					holder.iconView.setImageResource(R.drawable.dian_e_bao);
					break;
				default:
					// 其他支付方式
					holder.iconView.setImageResource(R.drawable.pay_other_ways);
					break;
			}
			// 充值结果
			switch (info.getChargeStateCode()) {
				case "02":
					holder.stateView.setTextColor(0xFFFF3333);
					break;
				case "01":
					holder.stateView.setTextColor(context.getResources().getColorStateList(R.color.textcolor_light));
					break;
				default:
					holder.stateView.setTextColor(0xFFFF3333);
					break;
			}

			if (!TextUtils.isEmpty(info.getTypeName())) {
				holder.typeView.setText(info.getTypeName());
			} else {
				holder.typeView.setText("--");
			}
			// Tries the 'T'-separated pattern, then the space-separated one, and prints the result
			// as "MM.dd HH:mm". If both parses fail, date stays null, format throws, and the catch
			// leaves the time blank.
			if (!TextUtils.isEmpty(info.getOperateTime())) {
				Calendar.getInstance();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Date date = null;
				try {
					date = simpleDateFormat.parse(info.getOperateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (date == null) {
					SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						date = simpleDateFormat2.parse(info.getOperateTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("MM.dd HH:mm");
				try {
					String time = simpleDateFormat3.format(date);
					holder.timeView.setText(time);
				} catch (Exception e) {
					holder.timeView.setText("");
				}
			} else {
				holder.timeView.setText("");
			}
			if (info.getMoney() != null) {
				holder.moneyView.setText(info.getMoney() + "元");
			} else {
				holder.moneyView.setText("");
			}
			if (info.getChargeStateName() != null) {
				holder.stateView.setText(info.getChargeStateName());
			} else {
				holder.stateView.setText("");
			}
			
			// The month title and its two lines show only when this row is the first position of
			// its section.
			int section = sectionIndexer.getSectionForPosition(position);
			if (sectionIndexer.getPositionForSection(section) == position) {
				holder.groupTitleView.setVisibility(View.VISIBLE);
				holder.groupTitleView.setText(info.getOperateMonth());
				holder.sectionLine1.setVisibility(View.VISIBLE);
				holder.sectionLine2.setVisibility(View.VISIBLE);
			} else {
				holder.groupTitleView.setVisibility(View.GONE);
				holder.sectionLine1.setVisibility(View.GONE);
				holder.sectionLine2.setVisibility(View.GONE);
			}

			// When the following row starts a new section, both lines are hidden because that row
			// brings its own header lines. Otherwise, an indexer result of -1 for the next
			// position selects the bottom line; any other value selects the inner divider.
			int nextSection=sectionIndexer.getSectionForPosition(position + 1);
			if (sectionIndexer.getPositionForSection(nextSection)!= position + 1){
				//如果存在小节分割线,显示不一样的线
				if(nextSection==-1){//如果是底部
					holder.bottomLine.setVisibility(View.VISIBLE);
					holder.selectLine.setVisibility(View.GONE);
				}else{
					holder.selectLine.setVisibility(View.VISIBLE);
					holder.bottomLine.setVisibility(View.GONE);
				}
			}else{
				holder.selectLine.setVisibility(View.GONE);
				holder.bottomLine.setVisibility(View.GONE);
			}

			if(TextUtils.isEmpty(info.getCompanyName())){
				holder.companyView.setVisibility(View.GONE);
			}else{
				holder.companyView.setVisibility(View.VISIBLE);
				holder.companyView.setText(info.getCompanyName());
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.companyView.getLayoutParams();
				// The right margin grows 8dp per character of the money text plus 20dp, e.g. "100"
				// gives 20+24dp, so the company tag stays clear of the amount; a null money here
				// counts as no characters.
				int base=(TeldUtils.dp2px(20));
				int dp=(TeldUtils.dp2px(8));
				String money=info.getMoney();
				int length=money == null ? 0 : money.length();
				p.rightMargin = base+dp*length;
			}
		}
		return convertView;
	}

	/**
	 * Returns 0 for negative positions. Otherwise it resets selectedPosition to -1 and returns 2
	 * when the position is the row just before the next section starts, else 1. For example, with
	 * sections starting at 0 and 5, position 4 gives 2 and position 3 gives 1. A last section
	 * whose successor reports -1 always gives 1.
	 */
	public int getSectionEdgeType(int position) {
		if (position < 0) {
			return 0;
		} 
		if (selectedPosition == -1 ||selectedPosition != position) {
			selectedPosition = -1;
			int section = sectionIndexer.getSectionForPosition(position);
			int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);
			if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
				return 2; 
			}
			return 1;
		}
		return 0;
		
	}

	/**
	 * Writes the month of the record at position into the view's group_title; edgeType is not
	 * used. It does nothing for a null view, an empty list or an out-of-range position, and any
	 * failure finding or casting the title view is swallowed.
	 */
	public void bindSectionHeader(View view, int position, int edgeType) {
		if (view == null || rechargeRecords == null || rechargeRecords.size() == 0|| position >= rechargeRecords.size()) { 
			return;
		}

		String month = rechargeRecords.get(position).getOperateMonth();
		try {
			TextView textView = (TextView) view.findViewById(R.id.group_title);
			textView.setText(month);
		} catch (Exception e) {
		}
	}

	/**
	 * Caches one record row's child views, stored as the row's tag.
	 */
	final class RechargeRecordViewHolder {
		TextView groupTitleView;
		TextView typeView;
		TextView timeView;
		TextView moneyView;
		ImageView iconView;
		TextView stateView;
		View selectLine;
		View bottomLine;
		View sectionLine1;
		View sectionLine2;
		TextView companyView;
	}
}
