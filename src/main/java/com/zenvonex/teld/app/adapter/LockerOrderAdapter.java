/*
 * Shows the running parking-lock orders held in the public orderList for
 * RunningLockerOrderActivity, reporting one no-data placeholder row when the list is empty. Each
 * order row shows station and terminal names, parking space, lock and parking state, creation time
 * cut to minutes, and two buttons. The cancel button either asks for confirmation through a
 * ConfirmDialog and then calls activity.cancelOrder with the row position, or only shows an
 * information dialog. The charge button opens TerminalDetailsActivity with the order's terminal
 * code unless the terminal state code is 02 or 06.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.RunningLockerOrderActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.bean.OrderListModel;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 进行中的地锁
 */
public class LockerOrderAdapter extends BaseAdapter {
    private RunningLockerOrderActivity activity;
    /**
     * Public and created empty in the constructor, so it is non-null unless reassigned from
     * outside.
     */
    public List<OrderListModel> orderList;

    public LockerOrderAdapter(RunningLockerOrderActivity activity) {
        this.activity = activity;
        orderList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // 0 orders give 1 row for the placeholder; otherwise there is one row per order.
        return orderList.size() <= 0 ? 1 : orderList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return null and 0 for every position; rows are bound from
        // orderList directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (orderList.size() <= 0) {
            //没有数据
            view = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, viewGroup, false);
            // Inflated fresh each time, with height Defaults.state minus 50 dp; the second text
            // line is hidden.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (Defaults.state - TeldUtils.dp2px(50))));
            TextView textView1 = (TextView) view.findViewById(R.id.layout_nodata_textview1);
            TextView textView2 = (TextView) view.findViewById(R.id.layout_nodata_textview2);
            ImageView imageView = (ImageView) view.findViewById(R.id.layout_nodata_img);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.locker_order_no_data);
            textView1.setText("没有进行中的地锁订单哦~");
            textView2.setVisibility(View.GONE);
        } else {
            //有数据
            RunningLockerViewHolder lockerViewHolder = null;
            if (view != null) {
                // A recycled placeholder has no holder tag, so it is recognised by
                // layout_nodata_textview1 and dropped.
                if (view.findViewById(R.id.layout_nodata_textview1) != null) {        //此view为空状态view
                    view = null;        //丢弃该缓存view
                }
            }
            if (view == null) {
                lockerViewHolder = new RunningLockerViewHolder();
                // Inflated with no parent, unlike the placeholder.
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_running_locker_order, null);

                lockerViewHolder.stationName = (TextView) view.findViewById(R.id.station_name);//站点名称
                lockerViewHolder.parkNumber = (TextView) view.findViewById(R.id.park_number);//车位号
                lockerViewHolder.lockState = (TextView) view.findViewById(R.id.lock_state);//锁状态
                lockerViewHolder.parkState = (TextView) view.findViewById(R.id.park_state);//停车状态
                lockerViewHolder.orderTime = (TextView) view.findViewById(R.id.order_time);//订单时间
                lockerViewHolder.cancelBtn = (Button) view.findViewById(R.id.cancel_btn);//取消订单
                lockerViewHolder.commitBtn = (Button) view.findViewById(R.id.commit_btn);//去充电
                view.setTag(lockerViewHolder);
            } else {//缓存如初
                lockerViewHolder = (RunningLockerViewHolder) view.getTag();
            }
            // Final so the click listeners below can capture it.
            final OrderListModel orderListModel = orderList.get(position);
            //显示站点名称和电桩名称
            String stationName = "";
            // Missing names become empty strings, so an order with no terminal name shows the
            // station name followed by a dash.
            String pileNo = "";
            if (!TextUtils.isEmpty(orderListModel.getStationName())) {
                stationName = orderListModel.getStationName();
            }
            if (!TextUtils.isEmpty(orderListModel.getTerminalName())) {
                pileNo = orderListModel.getTerminalName();
            }
            lockerViewHolder.stationName.setText(stationName + "-" + pileNo);


            //设置车位号
            if (!TextUtils.isEmpty(orderListModel.getParkCarNo())) {
                // A stored 无 is shown with the 车位号 prefix, and an empty value shows the same text;
                // any other value is shown without a prefix.
                if (TextUtils.equals("无", orderListModel.getParkCarNo())) {
                    lockerViewHolder.parkNumber.setText("车位号 无");
                } else {
                    lockerViewHolder.parkNumber.setText(orderListModel.getParkCarNo());
                }
            } else {
                lockerViewHolder.parkNumber.setText("车位号 无");
            }
            //设置锁状态
            if (!TextUtils.isEmpty(orderListModel.getLockStateName())) {
                lockerViewHolder.lockState.setText(orderListModel.getLockStateName());
            } else {
                // Empty text is set explicitly so a recycled row does not keep the previous
                // order's state.
                lockerViewHolder.lockState.setText("");
            }

            //设置停车状态
            if (!TextUtils.isEmpty(orderListModel.getParkStateName())) {
                lockerViewHolder.parkState.setText(orderListModel.getParkStateName());
            } else {
                lockerViewHolder.parkState.setText("");
            }

            //设置订单时间
            if (!TextUtils.isEmpty(orderListModel.getOrderCreateTime())) {
                // Parses with seconds and reformats without them; for example, a time ending
                // 12:30:45 shows as 12:30 on the same date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = sdf.parse(orderListModel.getOrderCreateTime());
                } catch (ParseException e) {
                    // On a parse failure date stays null. Formatting it then throws below, and the
                    // catch shows empty text.
                    e.printStackTrace();
                }
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    String orderCreateTime = ft.format(date);
                    lockerViewHolder.orderTime.setText(orderCreateTime);
                } catch (Exception ex) {
                    lockerViewHolder.orderTime.setText("");
                }

            }

            //cancelBtn
            if (orderListModel.isCanCancel()) {
                // Both branches set a listener, background and text colour, so a recycled button
                // never keeps the other case's behaviour; the listener captures position for the
                // dialog.
                lockerViewHolder.cancelBtn.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
                lockerViewHolder.cancelBtn.setBackgroundResource(R.drawable.hollow_gray_btn_click);
                lockerViewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //可以取消
                        showCancelDialog("确定取消地锁订单吗？", position);
                    }
                });

            } else {
                // 不能取消
                lockerViewHolder.cancelBtn.setBackgroundResource(R.drawable.button_noclick);
                // Background and colour mark the button as inactive, but it stays clickable and
                // only opens an information dialog.
                lockerViewHolder.cancelBtn.setTextColor(activity.getResources().getColor(R.color.white));
                lockerViewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoDialog("地锁降下已超过5分钟，不能取消。爱车驶离地锁后，地锁订单将自动结束。");

                    }
                });

            }

            //commitBtn
            //没有充电或预约或开始充电不能去充电
            if (TextUtils.isEmpty(orderListModel.getTerminalStateCode())) {
                //没有充电或预约可以去充电
                lockerViewHolder.commitBtn.setEnabled(true);
                // An empty terminal state code and any code other than 02 and 06 produce the same
                // enabled button. setEnabled(true) is needed because a recycled button may have
                // been disabled.
                lockerViewHolder.commitBtn.setText("去充电");
                lockerViewHolder.commitBtn.setBackgroundResource(R.drawable.btn_bg_selector_blue);
                lockerViewHolder.commitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去充电
                        Bundle data = new Bundle();
                        // TerminalDetailsActivity receives the terminal code under terminalCode
                        // and the fixed value 1 under tag.
                        data.putString("terminalCode", orderListModel.getTerminalCode());
                        data.putString("tag", "1");
                        activity.startNextActivity(data, TerminalDetailsActivity.class);
                    }
                });

            } else if (TextUtils.equals("02", orderListModel.getTerminalStateCode()) ||
                    TextUtils.equals("06", orderListModel.getTerminalStateCode())) {
                //不能去充电
                lockerViewHolder.commitBtn.setEnabled(false);
                // Codes 02 and 06 disable the button without setting a listener; a disabled button
                // delivers no clicks, so a listener left from a recycled row does not fire.
                lockerViewHolder.commitBtn.setText("充电中");
                lockerViewHolder.commitBtn.setBackgroundResource(R.drawable.button_noclick);

            } else {
                //没有充电或预约可以去充电
                lockerViewHolder.commitBtn.setEnabled(true);
                lockerViewHolder.commitBtn.setText("去充电");
                lockerViewHolder.commitBtn.setBackgroundResource(R.drawable.btn_bg_selector_blue);
                lockerViewHolder.commitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去充电
                        Bundle data = new Bundle();
                        data.putString("terminalCode", orderListModel.getTerminalCode());
                        data.putString("tag", "1");
                        activity.startNextActivity(data, TerminalDetailsActivity.class);
                    }
                });
            }

        }
        return view;
    }

    /**
     * Child views found at inflation, kept as the row's tag.
     */
    public class RunningLockerViewHolder {

        TextView stationName;
        TextView parkNumber;
        TextView lockState;
        TextView parkState;
        TextView orderTime;

        Button cancelBtn;
        Button commitBtn;

    }

    /**
     * 显示取消dialog
     */
    private void showCancelDialog(String content, final int i) {
        // The confirm callback cancels through the activity, using the row position captured at
        // binding, and then closes the dialog; the cancel callback only closes it.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription(content);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                activity.cancelOrder(i);//关闭订单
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
     * Builds a single-button locked dialog labelled 知道了; both callbacks only dismiss it.
     */
    private void showInfoDialog(String content) {

        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setLocked(true);
        dialog.lockWithConfirmText("知道了");
        dialog.setDescription(content);
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();


    }
}
