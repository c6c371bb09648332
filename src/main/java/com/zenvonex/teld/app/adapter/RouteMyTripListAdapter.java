/*
 * Lists the saved trips for `RouteMyTripListActivity`, with a single placeholder row when `trips`
 * is empty. The overridden `notifyDataSetChanged` enables sliding on the activity's list only when
 * trips exist, and 300 ms later resets the list's current state to 0. Each trip row shows the
 * creation date and weekday and rebuilds its waypoint views on every bind. It also parses the
 * drive and charge durations from "H:M" strings and sums them into a total.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Handler;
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
import com.zenvonex.teld.app.activity.routeplan.RouteMyTripListActivity;
import com.zenvonex.teld.app.activity.routeplan.RouteWayPointInfo;
import com.zenvonex.teld.app.bean.RouteMyTripListModel;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的行程列表
 * <p/>
 * trips.size()==0的时候，显示暂无行程的提示；
 */
public class RouteMyTripListAdapter extends BaseAdapter {

    /**
     * Gives access to the activity's custom `listView`, which `notifyDataSetChanged` adjusts.
     */
    private RouteMyTripListActivity activity;
    public List<RouteMyTripListModel> trips;

    public RouteMyTripListAdapter(RouteMyTripListActivity act) {
        activity = act;
        trips = new ArrayList<RouteMyTripListModel>();
    }

    @Override
    public void notifyDataSetChanged() {
        // With no trips the list holds only the placeholder, so sliding is turned off.
        if (trips.size() <= 0) {
            activity.listView.setAllowedSlidFlag(false);
        } else {
            activity.listView.setAllowedSlidFlag(true);
        }
        super.notifyDataSetChanged();
        // `new Handler()` binds to the calling thread's looper, so this method has to run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                activity.listView.setCurState(0);
            }
        }, 300);
    }

    @Override
    public int getCount() {
        // One row is reported for an empty list, so that the placeholder is drawn.
        return trips.size() <= 0 ? 1 : trips.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (trips.size() <= 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, viewGroup, false);
            // The placeholder's height is `Defaults.state` minus 50dp in pixels.
            view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(50.0F)));
            TextView txt1 = (TextView) view.findViewById(R.id.layout_nodata_textview1);
            TextView txt2 = (TextView) view.findViewById(R.id.layout_nodata_textview2);
            ImageView img = (ImageView) view.findViewById(R.id.layout_nodata_img);
            img.setVisibility(View.VISIBLE);
            img.setBackgroundResource(R.drawable.route_plan_no_data);
            txt1.setText("还没有行程哦~");
            txt2.setText("创建行程，放飞自我吧");
        } else {
            // A recycled placeholder has no holder tag, so it is discarded and a trip row is
            // inflated instead.
            if (view != null && view.findViewById(R.id.layout_nodata_textview1) != null) {
                view = null;
            }
            TripViewHolder holder;
            if (view == null) {
                holder = new TripViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_route_my_trip_item, viewGroup, false);
                //行程时间
                holder.timeText = (TextView) view
                        .findViewById(R.id.trip_time_txt);
                //行程距离
                holder.distanceText = (TextView) view
                        .findViewById(R.id.trip_distance_txt);
                //起点
                holder.startText = (TextView) view
                        .findViewById(R.id.trip_start_txt);
                //中途途经点父布局
                holder.middleParent = (LinearLayout) view
                        .findViewById(R.id.route_middle_parent);
                //终点
                holder.endText = (TextView) view
                        .findViewById(R.id.trip_end_txt);
                //返回起点
                holder.returnText = (TextView) view
                        .findViewById(R.id.trip_return_txt);

                //行驶时间
                holder.driveTimeText = (TextView) view
                        .findViewById(R.id.drive_time_txt);
                //充电时间
                holder.chargeTimeText = (TextView) view
                        .findViewById(R.id.charge_time_txt);
                //总电量
                holder.chargeElectricText = (TextView) view
                        .findViewById(R.id.charge_electric_txt);
                //总充电费用
                holder.chargeMoneyText = (TextView) view
                        .findViewById(R.id.charge_money_txt);
                //总用时
                holder.totalTimeText = (TextView) view
                        .findViewById(R.id.time_using_all_route_txt);
                view.setTag(holder);
            } else {
                holder = (TripViewHolder) view.getTag();
            }
            RouteMyTripListModel model = trips.get(i);
            // `getTripCreateTime()` must not be null, because `isEmpty` would throw. The weekday
            // comes from the "EEEE" pattern in the default locale. A parse failure leaves it empty
            // while the date part still shows.
            if (!model.getTripCreateTime().isEmpty()) {//判空
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateStr = TeldAppUtils.formatDate(model.getTripCreateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
                String week = "";
                try {
                    Date date = sdf.parse(model.getTripCreateTime());
                    week = sdf1.format(date);
                } catch (Exception e) {
                }
                holder.timeText.setText(dateStr + "  " + week);
            }
            holder.distanceText.setText(model.getAllDistance());
            holder.startText.setText(model.getStartPositionName());
            List<RouteWayPointInfo> models = model.getApproachPoints();
            // In a round trip, point type "1" adds a middle item and type "2" adds an end item,
            // both inside `middleParent`. The return line then repeats the start name and
            // `endText` is hidden. A one-way trip adds only type "1" points and shows the end name
            // in `endText`.
            if (model.isGoThereAndBack()) {//是否一去一回
                //往返
                View pointView;
                // A recycled holder still contains the previous trip's point views, so they are
                // cleared before new ones are added.
                holder.middleParent.removeAllViews();
                for (int j = 0; j < models.size(); j++) {
                    if (TextUtils.equals(models.get(j).getPointType(), "1")) {
                        pointView = LayoutInflater.from(activity).inflate(R.layout.route_middle_item, null);
                        TextView txt = (TextView) pointView.findViewById(R.id.trip_middle_location_txt);
                        txt.setText(models.get(j).getPointName());
                        holder.middleParent.addView(pointView);
                    } else if (TextUtils.equals(models.get(j).getPointType(), "2")) {
                        pointView = LayoutInflater.from(activity).inflate(R.layout.route_end_item, null);
                        TextView txt = (TextView) pointView.findViewById(R.id.trip_end_txt);
                        txt.setText(models.get(j).getPointName());
                        holder.middleParent.addView(pointView);
                    }
                }
                holder.endText.setVisibility(View.GONE);
                holder.returnText.setVisibility(View.VISIBLE);
                holder.returnText.setText(model.getStartPositionName());
            } else {//单程
                holder.middleParent.removeAllViews();
                View pointView;
                for (int j = 0; j < models.size(); j++) {
                    if (TextUtils.equals(models.get(j).getPointType(), "1")) {
                        pointView = LayoutInflater.from(activity).inflate(R.layout.route_middle_item, null);
                        TextView txt = (TextView) pointView.findViewById(R.id.trip_middle_location_txt);
                        txt.setText(models.get(j).getPointName());
                        holder.middleParent.addView(pointView);
                    }
                }
                holder.endText.setVisibility(View.VISIBLE);
                holder.endText.setText(model.getEndPositionName());
                holder.returnText.setVisibility(View.GONE);
            }
            //行驶时间
            String[] daTime = new String[0];
            // For example, "02:30" shows as "2小时30分钟". A value without ':' gives a one-element
            // array, so reading index 1 throws and the text is cleared.
            if (!TextUtils.isEmpty(model.getDriveTime())) {//判空
                try {
                    daTime = model.getDriveTime().split(":");
                    holder.driveTimeText.setText(Integer.parseInt(daTime[0]) + "小时" + Integer.parseInt(daTime[1]) + "分钟");
                } catch (Exception e) {
                    holder.driveTimeText.setText("");
                }
            } else {
                holder.driveTimeText.setText("");
            }
            //充电时间
            String[] caTime = new String[0];
            if (!TextUtils.isEmpty(model.getChargeTime())) {//判空
                try {
                    caTime = model.getChargeTime().split(":");
                    holder.chargeTimeText.setText(Integer.parseInt(caTime[0]) + "小时" + Integer.parseInt(caTime[1]) + "分钟");
                } catch (Exception e) {
                    holder.chargeTimeText.setText("");
                }
            } else {
                holder.chargeTimeText.setText("");
            }
            //总用时
            if (caTime.length == 2 && daTime.length == 2) {
                // The total is computed only when both strings split into exactly two parts. For
                // example, 1:50 plus 0:40 gives h = 1 and m = 90, which becomes 30 minutes and 2
                // hours, shown as "2小时30分钟".
                try {
                    int h = Integer.parseInt(caTime[0]) + Integer.parseInt(daTime[0]);
                    int m = Integer.parseInt(caTime[1]) + Integer.parseInt(daTime[1]);
                    int totalMinutesPart = m % 60;
                    int totalHours = m / 60 + h;
                    holder.totalTimeText.setText(totalHours + "小时" + totalMinutesPart + "分钟");
                } catch (Exception e) {
                    holder.totalTimeText.setText("");
                }
            } else {
                holder.totalTimeText.setText("");
            }
            //总电量
            if (!TextUtils.isEmpty(model.getChargePowerNum())) {//判空
                try {
                    // The value is formatted to two decimals in the default locale, so "12.5"
                    // shows as "12.50度". Unparsable text clears the view.
                    float powerFloat = Float.parseFloat(model.getChargePowerNum());
                    holder.chargeElectricText.setText(String.format("%.2f", powerFloat) + "度");
                } catch (Exception e) {
                    holder.chargeElectricText.setText("");
                }
            } else {
                holder.chargeElectricText.setText("");
            }
            //总充电费用
            if (!TextUtils.isEmpty(model.getChargeMoney())) {//判空
                try {
                    // Uses the same two-decimal formatting, so "8" shows as "8.00元".
                    float moneyFloat = Float.parseFloat(model.getChargeMoney());
                    holder.chargeMoneyText.setText(String.format("%.2f", moneyFloat) + "元");
                } catch (Exception e) {
                    holder.chargeMoneyText.setText("");
                }
            } else {
                holder.chargeMoneyText.setText("");
            }
        }
        return view;
    }

    /**
     * Holds the trip row's child views and is stored as the view tag, so a recycled row reuses
     * them.
     */
    final class TripViewHolder {
        //行程时间
        TextView timeText;
        //行程距离
        TextView distanceText;
        //起点
        TextView startText;
        //终点
        TextView endText;
        //往返
        TextView returnText;
        //中途途经点父布局
        LinearLayout middleParent;

        //行驶时间
        TextView driveTimeText;
        //充电时间
        TextView chargeTimeText;
        //总电量
        TextView chargeElectricText;
        //总充电费用
        TextView chargeMoneyText;
        //总用时
        TextView totalTimeText;
    }
}
