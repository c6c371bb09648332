/*
 * Binds charge order records to list rows for ChargeRecordActivity, building each row from the
 * order's station, money, state, stop reason and order type. Row views are cached in a
 * ChargeRecordViewHolder kept as the view tag, so getView reapplies visibility, colors and click
 * listeners on every bind. The click handlers call back into the activity: the comment button
 * opens StationAddCommentActivity, and the car-model confirm button writes the order id into
 * static fields of ChargeRecordActivity before asking it to load that order's details. The
 * order-type switch runs last and overrides visibility set earlier for non-charging orders.
 */
package com.zenvonex.teld.app.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargeRecordActivity;
import com.zenvonex.teld.app.activity.StationAddCommentActivity;
import com.zenvonex.teld.app.bean.ChargeRecodeModel;
import com.zenvonex.teld.app.utils.TeldAppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargeRecordAdapter extends BaseListAdapter<ChargeRecodeModel> {
    /**
     * Used for inflation and resources, and as the target of the rows' click handlers.
     */
    private ChargeRecordActivity activity;

    public ChargeRecordAdapter(ChargeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setItems(List<ChargeRecodeModel> itemsList) {
        // A null list is ignored and the current rows stay. Any other list, even an empty one,
        // replaces all rows with its elements, and the backing list is created on first use.
        if (itemsList != null) {
            if (items == null) {
                items = new ArrayList<ChargeRecodeModel>();
            }
            items.clear();
            items.addAll(itemsList);
        }
    }

    @Override
    public void addItems(List<ChargeRecodeModel> itemsList) {
        // Appends to the current rows; null or empty input changes nothing.
        if (itemsList != null && itemsList.size() > 0) {
            if (items == null) {
                items = new ArrayList<ChargeRecodeModel>();
            }
            items.addAll(itemsList);
        }
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ChargeRecordViewHolder holder = null;
        if (convertView == null) {
            holder = new ChargeRecordViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.charg_list_item, parent, false);
            holder.chargeNoText = (TextView) convertView.findViewById(R.id.charg_No);
            holder.chargeTimeText = (TextView) convertView.findViewById(R.id.charg_time);
            holder.moneyNumText = (TextView) convertView.findViewById(R.id.money_num);
            holder.electricNumText = (TextView) convertView.findViewById(R.id.eledtric_num);
            holder.stopReasonText = (TextView) convertView.findViewById(R.id.from);
            holder.chargeFromText = (TextView) convertView.findViewById(R.id.chargFrom);
            holder.payStateText = (TextView) convertView.findViewById(R.id.payState);
            holder.zhimaImage = (ImageView) convertView.findViewById(R.id.zhimaImage);
            holder.carModelConfirmLayout = (LinearLayout) convertView.findViewById(R.id.carModelConfirmLayout);
            holder.carModelConfirmText = (TextView) convertView.findViewById(R.id.carModelConfirmText);
            holder.carModelConfirmButton = (TextView) convertView.findViewById(R.id.carModelConfirmButton);
            holder.commentButton = (TextView) convertView.findViewById(R.id.charge_item_comment_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChargeRecordViewHolder) convertView.getTag();
        }


        // A record with no stop code hides the reason but keeps its space (INVISIBLE); order types
        // 2, 3, 4 and 7 later hide it completely with GONE.
        if (items.get(position).getStopCode() == null) {
            // 无停止原因
            holder.stopReasonText.setVisibility(View.INVISIBLE);
        } else {
            holder.stopReasonText.setVisibility(View.VISIBLE);
            // Wrapping the code in commas makes contains match whole entries only: code 3 becomes
            // ",3,", which matches the ",3," entry but not 1003 or 33.
            String code = "," + items.get(position).getStopCode() + ",";
            String finishcode = ",1003,1004,1005,1006,1007,1009,1012,101,103,3,4,";
            String finishDeadCode = ",1001,1002,19,2,33,66,67,68,7,79,";
            // Codes in the first list, codes in the second list and all other codes each get a
            // different text color.
            if (finishcode.contains(code)) {
                holder.stopReasonText.setTextColor(Color.parseColor("#000000"));
            } else if (finishDeadCode.contains(code)) {
                holder.stopReasonText.setTextColor(Color.parseColor("#50A8F2"));
            } else {
                holder.stopReasonText.setTextColor(Color.parseColor("#FF3333"));
            }
        }

        holder.chargeNoText.setText(items.get(position).getStationName() + "-" + items.get(position).getTerminalName());

        holder.moneyNumText.setText(items.get(position).getMoney() + " 元");

        holder.electricNumText.setText(items.get(position).getElectricNum() + "度");


        holder.payStateText.setText(items.get(position).getOrderStateName());

        if (items.get(position).isShowComment()) {
            holder.commentButton.setVisibility(View.VISIBLE);
        } else {
            holder.commentButton.setVisibility(View.GONE);
        }
        // The listener is set again on every bind so a recycled row never keeps a handler for an
        // earlier position. It passes the record's station id and order id under the keys
        // stationId and orderId.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeRecodeModel currentItem = items.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("stationId", currentItem.getStationID());
                bundle.putString("orderId", currentItem.getId());
                activity.startNextActivity(bundle, StationAddCommentActivity.class);
            }
        });
        //显示芝麻logo
        try {
            // The logo shows only for an exact, case-sensitive "true" credit flag together with
            // money above zero. The money is parsed only when the flag matches, and a
            // NumberFormatException hides the logo.
            if (TextUtils.equals("true", items.get(position).getIsCreditBill()) &&
                    Float.parseFloat(items.get(position).getMoney()) > 0) {
                holder.zhimaImage.setVisibility(View.VISIBLE);
            } else {
                holder.zhimaImage.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder.zhimaImage.setVisibility(View.GONE);
        }

        // State codes 04, 01 or 05, and 02 or 03 each get their own pay-state color; any other
        // code sets no color here.
        if ("04".equals(items.get(position).getOrderStateCode())) {
            // 处于待支付  灰色
            holder.payStateText.setTextColor(activity.getResources().getColor(R.color.textcolor_light));
        } else if ("01".equals(items.get(position).getOrderStateCode())
                || "05".equals(items.get(position).getOrderStateCode())) {
            //充电中    待结算 橙色
            holder.payStateText.setTextColor(activity.getResources().getColor(R.color.spcolor2));
        } else if ("02".equals(items.get(position).getOrderStateCode())
                || "03".equals(items.get(position).getOrderStateCode())) {
            //已支付 ，账单处理中
            holder.payStateText.setTextColor(activity.getResources().getColor(R.color.skin1));
        }

        holder.stopReasonText.setText(items.get(position).getStopReason());
        // The charge date is converted from the full timestamp pattern to month, day and time for
        // display.
        holder.chargeTimeText.setText(TeldAppUtils.formatDate(items.get(position).getChargeDate(),
                "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));

        // afterV165 becomes true only when the record's charge date parses and falls strictly
        // after the fixed cutoff. Both strings are parsed with this pattern in the device's
        // default time zone, and any parse failure leaves the flag false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date v165Date;
        boolean afterV165 = false;
        try {
            v165Date = sdf.parse("2017-05-27 02:00:00");
            Date chargeDate = sdf.parse(items.get(position).getChargeDate());
            long liv165Time = v165Date.getTime();
            long lichargeTime = chargeDate.getTime();
            if (lichargeTime > liv165Time) {
                afterV165 = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The confirm area appears when the direct-current flag is "true" in any letter case and
        // the charge falls after the cutoff. The button starts hidden and is shown when there is
        // no confirmation object or it is not confirmed.
        if ("true".equalsIgnoreCase(items.get(position).getIsDirectCurrentSubStation()) && afterV165) {
            //直流设备并且是2017-05-27 02:00之后的订单
            holder.carModelConfirmLayout.setVisibility(View.VISIBLE);
            holder.carModelConfirmButton.setVisibility(View.GONE);
            if (items.get(position).getCarTypeConfirm() == null) {
                //未确认
                holder.carModelConfirmText.setVisibility(View.GONE);
                holder.carModelConfirmButton.setVisibility(View.VISIBLE);
                holder.carModelConfirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Static fields on the activity carry the order being confirmed. The
                        // selected brand and type names are cleared before the detail request so
                        // an earlier choice does not carry over.
                        ChargeRecordActivity.pendingOrderId = items.get(position).getId();
                        ChargeRecordActivity.selectedCarTypeName = "";
                        ChargeRecordActivity.selectedCarBrandName = "";
                        activity.loadOrderDetail(items.get(position).getId());
                    }
                });
            } else {
                if ("true".equalsIgnoreCase(items.get(position).getCarTypeConfirm().getIsConfirmed())) {
                    holder.carModelConfirmText.setVisibility(View.VISIBLE);
                    // Brand and type names are joined with no separator after the 已确认 prefix.
                    String carModelText = "已确认  " + items.get(position).getCarTypeConfirm().getCarBrandName()
                            + items.get(position).getCarTypeConfirm().getCarTypeName();
                    holder.carModelConfirmText.setText(carModelText);
                } else {
                    holder.carModelConfirmText.setVisibility(View.GONE);
                    holder.carModelConfirmButton.setVisibility(View.VISIBLE);
                    holder.carModelConfirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChargeRecordActivity.pendingOrderId = items.get(position).getId();
                            ChargeRecordActivity.selectedCarTypeName = "";
                            ChargeRecordActivity.selectedCarBrandName = "";
                            activity.loadOrderDetail(items.get(position).getId());
                        }
                    });
                }
            }
        } else if (items.get(position).isShowComment()) {
            //需评价
            holder.carModelConfirmLayout.setVisibility(View.VISIBLE);
            // When a comment is due the layout stays visible, but both confirm views are hidden.
            holder.carModelConfirmButton.setVisibility(View.GONE);
            holder.carModelConfirmText.setVisibility(View.GONE);
        } else {
            //不需评价
            holder.carModelConfirmLayout.setVisibility(View.GONE);
        }

        // The order type decides the label and what electricNumText shows. Types 2, 3, 4 and 7
        // hide the stop reason and confirm area even if the code above showed them, and the
        // default case only sets the label.
        switch (items.get(position).getOrderType()) {
            case 0:
            case 1:
            case 5:
            case 6:
                holder.chargeFromText.setText("充电订单");
                holder.electricNumText.setVisibility(View.VISIBLE);
                // The lightning icon is set on each bind because other order types clear the
                // compound drawables on the same recycled view.
                Drawable lightningDrawable = parent.getResources().getDrawable(R.drawable.lightning);
                holder.electricNumText.setCompoundDrawablesWithIntrinsicBounds(lightningDrawable, null, null, null);

                break;
            case 2:
                holder.chargeFromText.setText("地锁订单");
                holder.electricNumText.setVisibility(View.VISIBLE);
                // Passing nulls removes any icon left from a recycled charging row before the park
                // number replaces the quantity text.
                holder.electricNumText.setCompoundDrawables(null, null, null, null);
                holder.electricNumText.setText(items.get(position).getParkNo());

                holder.stopReasonText.setVisibility(View.GONE);

                holder.carModelConfirmLayout.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                holder.chargeFromText.setText("预约订单");
                holder.electricNumText.setVisibility(View.VISIBLE);
                holder.electricNumText.setCompoundDrawables(null, null, null, null);
                holder.electricNumText.setText(items.get(position).getParkNo());

                holder.stopReasonText.setVisibility(View.GONE);

                holder.carModelConfirmLayout.setVisibility(View.GONE);
                break;
            case 7:
                holder.chargeFromText.setText("超时占用订单");
                // Timeout orders show their minutes through the charge_park_time_out format
                // string, next to a timeout icon; an empty value hides the field.
                if (!TextUtils.isEmpty(items.get(position).getTimeoutMinute())) {
                    holder.electricNumText.setVisibility(View.VISIBLE);
                    Drawable timeDrawable = parent.getResources().getDrawable(R.drawable.charge_time_out_icon);
                    holder.electricNumText.setCompoundDrawablesWithIntrinsicBounds(timeDrawable, null, null, null);
                    holder.electricNumText.setText(String.format(parent.getResources().getString(R.string.charge_park_time_out), items.get(position).getTimeoutMinute()));
                } else {
                    holder.electricNumText.setVisibility(View.GONE);
                }
                holder.stopReasonText.setVisibility(View.GONE);

                holder.carModelConfirmLayout.setVisibility(View.GONE);
                break;
            default:
                holder.chargeFromText.setText("充电订单");
                break;
        }

        return convertView;
    }

    /**
     * Caches the row's views. zhimaImage is the logo toggled by the credit check, and the three
     * carModelConfirm fields make up the confirm area.
     */
    final class ChargeRecordViewHolder {
        ImageView zhimaImage;
        TextView chargeNoText;
        TextView chargeTimeText;
        TextView moneyNumText;
        TextView electricNumText;
        TextView stopReasonText;
        TextView chargeFromText;
        TextView payStateText;
        TextView commentButton;
        LinearLayout carModelConfirmLayout;
        TextView carModelConfirmText;
        TextView carModelConfirmButton;
    }
}
