/*
 * Feeds the refund screen's pull-to-refresh list with recharge records that can be refunded. The
 * caller fills the public `applyRefundModel` (summary figures) and `refundList` (records) fields,
 * and this adapter only reads them. When the list is empty, a single placeholder row shows the
 * summary header and an empty-state hint, and it stops the list's refresh and load-more spinners.
 * Otherwise each record gets a row, and row 0 also carries the summary header. Tapping a record
 * opens `ApplyRefundSubmitActivity` with that record, and the help icon asks the activity to show
 * a customer-service dialog.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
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
import com.zenvonex.teld.app.activity.ApplyRefundActivity;
import com.zenvonex.teld.app.activity.ApplyRefundSubmitActivity;
import com.zenvonex.teld.app.bean.ApplyRefundListModel;
import com.zenvonex.teld.app.bean.ApplyRefundModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 申请退款Adapter
 *
 */
public class ApplyRefundAdapter extends BaseAdapter {

	/**
	 * Owning screen; this adapter uses its `listView`, `dataLoaded` flag, `showCallServiceDialog`
	 * and `startNextActivity`.
	 */
	private ApplyRefundActivity activity;
	
	/**
	 * Summary figures for the header row; empty refundable amount or balance are shown as "--".
	 */
	public ApplyRefundModel applyRefundModel = new ApplyRefundModel();
	public List<ApplyRefundListModel> refundList = new ArrayList<ApplyRefundListModel>();
	
	public ApplyRefundAdapter(ApplyRefundActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// At least 1 is returned so the placeholder row can render: 0 records gives 1, 5 records
		// gives 5. Load-more is switched off when empty, and nothing here switches it back on.
		int layoutCount = 1;
		if(refundList.size() <= 0){
			activity.listView.setPullLoadEnable(false);
		}else{
			layoutCount = refundList.size();
		}
		return layoutCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Empty case: a fresh placeholder is inflated on every call and any recycled view is
		// ignored.
		if(refundList.size() <= 0){
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.layout_nodata_refund, parent, false);
			// Row height is `Defaults.state` minus 94dp converted to pixels.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(94.0F)));
			TextView textView1 = (TextView)convertView.findViewById(R.id.layout_nodata_textview1);
			TextView textView2 = (TextView)convertView.findViewById(R.id.layout_nodata_textview2);
			ImageView imageView = (ImageView)convertView.findViewById(R.id.layout_nodata_img);
			
			// The no-data image and text are set only once the activity reports loading finished,
			// so the first load shows the layout's defaults.
			if(activity.dataLoaded){
				imageView.setBackgroundResource(R.drawable.no_charge);
				imageView.setVisibility(View.VISIBLE);
				textView1.setText("还没有可退款的充值记录哦~");
				textView2.setText("");
			}
			
			LinearLayout titleLayout = (LinearLayout) convertView.findViewById(R.id.adapterRefundTitle);
			titleLayout.setVisibility(View.VISIBLE);
			TextView refundMoneyText = (TextView) convertView.findViewById(R.id.refundMoneyText);//可退款金额
			TextView balanceText = (TextView) convertView.findViewById(R.id.balanceText);//账户余额
			TextView activityAmountText = (TextView) convertView.findViewById(R.id.activityAmountText);//返券活动金额
			ImageView refundHelpImage = (ImageView) convertView.findViewById(R.id.refundHelpImage);
			View titleLayout2 = convertView.findViewById(R.id.orderListTitleLayout);
			// The placeholder layout also contains an order-list title, which is hidden here.
			titleLayout2.setVisibility(View.GONE);
			
			
			if(TextUtils.isEmpty(applyRefundModel.getCanRefundMoney())){
				refundMoneyText.setText("--");
			}else{
				refundMoneyText.setText(applyRefundModel.getCanRefundMoney());
			}
			if(TextUtils.isEmpty(applyRefundModel.getBalance())){
				balanceText.setText("--");
			}else{
				balanceText.setText(applyRefundModel.getBalance() + "元");
			}
			// Any exception from the getter or `setText` falls back to "--".
			try{
				activityAmountText.setText(applyRefundModel.getActivityMoney() + "元");
			}catch(Exception e){
				e.printStackTrace();
				activityAmountText.setText("--");
			}
			
			refundHelpImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.showCallServiceDialog("参加充值返券活动的金额暂不支持App申请退款，请联系客服进行退款申请");//弹窗
				}
			});
			
			// Nothing more can load, so both spinners are stopped before returning the
			// placeholder.
			activity.listView.stopRefresh();
			activity.listView.stopLoadMore();
			return convertView;
		}
		ViewHolder viewHolder = null;
		// A recycled placeholder view carries no `ViewHolder` tag; finding its no-data text view
		// identifies it, and it is dropped so a proper row is inflated.
		if (convertView != null){
			if(convertView.findViewById(R.id.layout_nodata_textview1) != null){
				convertView = null;
			}
		}
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.adapter_apply_refund, parent, false);
			//首行内容
			viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.adapterRefundTitle);
			viewHolder.refundMoneyText = (TextView) convertView.findViewById(R.id.refundMoneyText);//可退款金额
			viewHolder.balanceText = (TextView) convertView.findViewById(R.id.balanceText);//账户余额
			viewHolder.activityAmountText = (TextView) convertView.findViewById(R.id.activityAmountText);//返券活动金额
			viewHolder.refundHelpImage = (ImageView) convertView.findViewById(R.id.refundHelpImage);
			//列表信息
			viewHolder.payChannelText = (TextView) convertView.findViewById(R.id.payChannelText);
			viewHolder.refundMoney = (TextView) convertView.findViewById(R.id.refundMoney);
			viewHolder.payTimeText = (TextView) convertView.findViewById(R.id.payTimeText);
			viewHolder.rechargeMoney = (TextView) convertView.findViewById(R.id.rechargeMoney);
			viewHolder.refundLine = convertView.findViewById(R.id.refundLine);
			viewHolder.canRefundLayout = (LinearLayout) convertView.findViewById(R.id.canRefundLayout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Views are recycled, so both branches must set the header's visibility; only row 0 shows
		// it, refilled from `applyRefundModel`.
		if(position == 0){
			viewHolder.titleLayout.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(applyRefundModel.getCanRefundMoney())){
				viewHolder.refundMoneyText.setText("--");
			}else{
				viewHolder.refundMoneyText.setText(applyRefundModel.getCanRefundMoney());
			}
			if(TextUtils.isEmpty(applyRefundModel.getBalance())){
				viewHolder.balanceText.setText("--");
			}else{
				viewHolder.balanceText.setText(applyRefundModel.getBalance() + "元");
			}
			try{
				viewHolder.activityAmountText.setText(applyRefundModel.getActivityMoney() + "元");
			}catch(Exception e){
				e.printStackTrace();
				viewHolder.activityAmountText.setText("--");
			}
			viewHolder.refundHelpImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.showCallServiceDialog("参加充值返券活动的金额暂不支持App申请退款，请联系客服进行退款申请");//弹窗
				}
				
			});
		}else{
			viewHolder.titleLayout.setVisibility(View.GONE);
		}
		
		// Declared `final` so the click listener below captures this row's record.
		final ApplyRefundListModel model = refundList.get(position);
		viewHolder.payChannelText.setText(model.getChargeTypeName());
		viewHolder.refundMoney.setText("可退款" + model.getCanRefundMoney() + "元");
		try {
			// If parsing fails, the raw server string is shown instead.
			viewHolder.payTimeText.setText(formatOperateTime(model.getOperateTime()));
		} catch (ParseException e) {
			e.printStackTrace();
			viewHolder.payTimeText.setText(model.getOperateTime());
		}
		viewHolder.rechargeMoney.setText("充值" + model.getChargeMoney() + "元");
		viewHolder.canRefundLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The whole record goes to the submit screen as a `Serializable` under
				// "applyRefundListModel".
				bundle.putSerializable("applyRefundListModel", model);
				activity.startNextActivity(bundle, ApplyRefundSubmitActivity.class);
			}
		});
		// The last row hides its divider with `INVISIBLE`, which keeps its space; other rows
		// re-show it after recycling.
		if(position == refundList.size() - 1){
			viewHolder.refundLine.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.refundLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the view lookups of `adapter_apply_refund`; it is stored as the row's tag.
	 */
	final class ViewHolder {
		LinearLayout titleLayout;
		TextView refundMoneyText;//可退款金额
		TextView balanceText;//账户余额
		TextView activityAmountText;//返券活动金额
		ImageView refundHelpImage;
		
		TextView payChannelText;
		TextView refundMoney;
		TextView payTimeText;
		TextView rechargeMoney;
		View refundLine;
		LinearLayout canRefundLayout;
	}

	/**
	 * Reparses "yyyy-MM-dd HH:mm:ss" into "yyyy.MM.dd HH:mm", which drops the seconds and turns
	 * dashes into dots. Input in another shape throws `ParseException`, which `getView` catches.
	 * The output formatter uses the default locale.
	 */
	public String formatOperateTime(String operateTime) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
		Date date = sdf.parse(operateTime);
		return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date);
	}
	
}
