/*
 * Shows refund records from the public refunds list inside ApplyRefundHistoryActivity, and
 * switches off that activity's list pull-loading whenever the list is empty. An empty list is
 * reported as one row and rendered as an empty-state layout. Item rows are reused through a
 * RefundHistoryViewHolder. Each shows the refund code, the state name with a color chosen by the
 * state code, the reformatted operate time and the amount. Tapping a row opens
 * RechargePayBackActivity with that refund's id, and the last row hides its divider.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ApplyRefundHistoryActivity;
import com.zenvonex.teld.app.activity.RechargePayBackActivity;
import com.zenvonex.teld.app.bean.ApplyRefundHistoryModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RefundHistoryAdapter extends BaseAdapter {

    public List<ApplyRefundHistoryModel> refunds = new ArrayList<>();
    private ApplyRefundHistoryActivity activity;

    public RefundHistoryAdapter(ApplyRefundHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Besides counting, this disables pull-load on the activity's list whenever refunds is
        // empty. The list view may call getCount often, and nothing in this adapter turns
        // pull-load back on.
        int count = refunds.size() <= 0 ? 1 : refunds.size();
        if (refunds.size() <= 0) {
            activity.listView.setPullLoadEnable(false);
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed index, not the refund.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (refunds.size() <= 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, viewGroup, false);
            // Fixed height of Defaults.state minus 94dp in pixels.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(94.0F)));

            TextView tv1 = (TextView) view.findViewById(R.id.layout_nodata_textview1);
            TextView tv2 = (TextView) view.findViewById(R.id.layout_nodata_textview2);
            ImageView img = (ImageView) view.findViewById(R.id.layout_nodata_img);

            img.setBackgroundResource(R.drawable.no_charge);
            img.setVisibility(View.VISIBLE);
            tv1.setText("还没有退款记录哦~");
            // Pull-load is switched off again on every empty-state render.
            activity.listView.setPullLoadEnable(false);
        } else {
            RefundHistoryViewHolder holder;
            // A recycled "no data" view cannot be reused for a list item
            if (view == null || view.findViewById(R.id.layout_nodata_textview1) != null) {
                holder = new RefundHistoryViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_apply_refund_history, viewGroup, false);
                holder.refundNumberText = (TextView)view.findViewById(R.id.refundNumberText);
                holder.stateText = (TextView)view.findViewById(R.id.refundState);
                holder.timeText = (TextView)view.findViewById(R.id.refundTimeText);
                holder.moneyText = (TextView)view.findViewById(R.id.rechargeMoneyText);
                holder.divider = view.findViewById(R.id.refundLine);
                holder.layout = (LinearLayout) view.findViewById(R.id.refundHistoryAdapterLayou);
                view.setTag(holder);
            } else {
                holder = (RefundHistoryViewHolder) view.getTag();
            }
            final ApplyRefundHistoryModel refund = refunds.get(i);
            holder.refundNumberText.setText(refund.getRefundCode());
            holder.stateText.setText(refund.getStateName());
            // A parse failure falls back to showing the raw operate time string.
            try {
                holder.timeText.setText(formatOperateTime(refund.getOperateTime()));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.timeText.setText(refund.getOperateTime());
            }
            // The amount is wrapped with a prefix and a unit suffix, e.g. "50" becomes 退款50元.
            holder.moneyText.setText("退款" + refund.getRefundMoney() + "元");

            // State code "1" gets the skin1 color; every other code gets the refunding color.
            if (!refund.getStateCode().equals("1")) {
                holder.stateText.setTextColor(activity.getResources().getColor(R.color.refunding));
            } else {
                holder.stateText.setTextColor(activity.getResources().getColor(R.color.skin1));
            }
            // A new listener replaces the old one on every bind. It captures this row's refund, so
            // a recycled view opens the right record, and it passes that refund's id under
            // "PayBackId".
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PayBackId", refund.getRefundId());
                    activity.startNextActivity(bundle, RechargePayBackActivity.class);
                }
            });
            // Only the last row hides its divider. INVISIBLE keeps the line's space, and the else
            // branch resets views recycled from a former last row.
            if (i == refunds.size() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Reparses "yyyy-MM-dd HH:mm:ss" text and rewrites it as "yyyy.MM.dd HH:mm", dropping seconds.
     * The input is parsed with a UK locale and the output uses the device default, with new
     * formatters built on each call.
     */
    public String formatOperateTime(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        Date d = sdf.parse(time);
        sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return sdf.format(d);
    }

    /**
     * Child view cache kept in each item view's tag.
     */
    final class RefundHistoryViewHolder{
        LinearLayout layout;
        TextView refundNumberText;
        TextView stateText;
        TextView timeText;
        TextView moneyText;
        View divider;
    }
}
