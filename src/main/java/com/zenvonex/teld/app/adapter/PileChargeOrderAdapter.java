/*
 * Lists personal pile charge records for PersonalPileChargeRecordActivity, or a single full-height
 * placeholder row when there are none. getCount toggles the activity's chargeListView pull-to-load
 * and reports 1 for the empty case. getView then picks the placeholder or an order row by checking
 * the same list size. Order rows reuse a holder from the view tag, color the stop reason by its
 * code, and always label the payment state as a successful charge.
 */
package com.zenvonex.teld.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PersonalPileChargeRecordActivity;
import com.zenvonex.teld.app.bean.ChargeRecodeModel;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * des:个人桩充电Adapter
 */

public class PileChargeOrderAdapter extends BaseAdapter {

    private PersonalPileChargeRecordActivity activity;

    private List<ChargeRecodeModel> orders;

    public PileChargeOrderAdapter(PersonalPileChargeRecordActivity activity, List<ChargeRecodeModel> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    /**
     * Replaces the list reference without notifying, so the ListView uses the new list only after
     * notifyDataSetChanged.
     */
    public void setOrders(List<ChargeRecodeModel> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // An empty list counts as one row so getView can draw the no-data placeholder, and pulling
        // to load more is disabled. With data, the count is the list size and loading more is
        // enabled.
        if (orders.size() <= 0) {
            activity.chargeListView.setPullLoadEnable(false);
            return 1;
        } else {
            activity.chargeListView.setPullLoadEnable(true);
            return orders.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        //如果没有订单数据
        if (orders.size() <= 0) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
            //设置页面级别样式
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(47 + 47));
            convertView.setLayoutParams(params);
            TextView text1 = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
            TextView text2 = (TextView) convertView.findViewById(R.id.layout_nodata_textview2);
            text2.setVisibility(View.GONE);
            ImageView nodataImage = (ImageView) convertView.findViewById(R.id.layout_nodata_img);
            nodataImage.setBackgroundResource(R.drawable.no_charge);
            nodataImage.setVisibility(View.VISIBLE);
            text1.setText("还没有个人桩订单哦~");
        } else {
            // A recycled view may still be the placeholder layout, detected by its no-data text
            // view. Dropping it forces a fresh order row, because the placeholder carries no
            // ChargeOrderHolder tag.
            if (convertView != null && convertView.findViewById(R.id.layout_nodata_textview1) != null) {
                convertView = null;
            }
            ChargeOrderHolder holder = null;
            if (convertView == null) {
                holder = new ChargeOrderHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.charge_list_item, parent, false);
                holder.stationName = (TextView) convertView.findViewById(R.id.charg_No);
                holder.chargeTime = (TextView) convertView.findViewById(R.id.charg_time);
                holder.electricNum = (TextView) convertView.findViewById(R.id.eledtric_num);
                holder.stopReason = (TextView) convertView.findViewById(R.id.from);
                holder.orderFrom = (TextView) convertView.findViewById(R.id.chargFrom);
                holder.payState = (TextView) convertView.findViewById(R.id.payState);
                convertView.setTag(holder);
            } else {
                holder = (ChargeOrderHolder) convertView.getTag();
            }
            if (orders.get(position).getStopCode() == null) {
                holder.stopReason.setVisibility(View.INVISIBLE);
            } else {
                holder.stopReason.setVisibility(View.VISIBLE);
                // The code gets a trailing comma and is looked up by substring in comma-separated
                // lists. For stop code 1004, the key "1004," occurs in darkText, so the text turns
                // opaque black. A key found only in blueText turns the text blue, and any other
                // code uses red.
                String STOPCODE = orders.get(position).getStopCode() + ",";
                String darkText = "1003,1004,1005,1006,1007,1009,1012,101,103,3,4,";
                String blueText = "1001,1002,19,2,33,66,67,68,7,79,";
                if (darkText.contains(STOPCODE)) {
                    holder.stopReason.setTextColor(0xFF000000);
                } else if (blueText.contains(STOPCODE)) {
                    holder.stopReason.setTextColor(0xFF50A8F2);
                } else {
                    //红色
                    holder.stopReason.setTextColor(0xFFFF3333);
                }
            }
            // Every field is set on each bind, so a reused row never shows the previous order's
            // values.
            holder.stationName.setText(orders.get(position).getStationName());
            // Shows the electric amount followed by the unit 度, so a value of 12 becomes "12度".
            holder.electricNum.setText(new StringBuilder(
                    orders.get(position).getElectricNum() + "").append("度").toString());
            holder.orderFrom.setText(orders.get(position).getOrderFrom());
            holder.payState.setText("充电成功");
            holder.payState.setTextColor(activity.getResources().getColor(R.color.textcolor_light));
            holder.stopReason.setText(orders.get(position).getStopReason());
            // TeldAppUtils.formatDate is given the full timestamp pattern and the month-day
            // hour-minute pattern the list displays.
            holder.chargeTime.setText(TeldAppUtils.formatDate(orders.get(position).getChargeDate(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));

            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date startTime = simpleDateFormat1.parse("2017-05-05 12:04:00");
                Date endTime = simpleDateFormat1.parse(orders.get(position).getChargeDate());
                long l = endTime.getTime() - startTime.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return convertView;
    }

    //优化list显示
    final class ChargeOrderHolder {
        TextView stationName;
        TextView chargeTime;
        TextView electricNum;
        TextView stopReason;
        TextView orderFrom;
        TextView payState;

    }
}
