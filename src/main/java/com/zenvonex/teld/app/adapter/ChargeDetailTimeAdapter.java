/*
 * Lists charging periods for a charge detail screen, one text row per model, with start and end
 * times turned from full timestamps into a month-day hour-minute form. The constructor keeps the
 * list it is given, so changes to that list appear after notifyDataSetChanged. getView reuses rows
 * through a holder stored in the view tag and calls formatTime for each timestamp.
 */
package com.zenvonex.teld.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ChargeDetialTimeChargeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChargeDetailTimeAdapter extends BaseAdapter {
    private List<ChargeDetialTimeChargeModel> models = new ArrayList<>();
    private Context context;

    public ChargeDetailTimeAdapter(Context context, List<ChargeDetialTimeChargeModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PeriodTimeHolder holder;
        if (convertView == null) {
            holder = new PeriodTimeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_period_time_item, parent, false);
            holder.periodTimeView = (TextView) convertView.findViewById(R.id.periodTime);
            convertView.setTag(holder);
        } else {
            holder = (PeriodTimeHolder) convertView.getTag();
        }
        // An end time equal to the empty string marks an open period, shown as the start time plus
        // a bare dash. A null end time takes the else branch, where formatTime turns it into "",
        // which gives "start - ".
        if ("".equals(models.get(position).getEndTime())) {
            holder.periodTimeView.setText(formatTime(models.get(position).getStartTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm") + "-");
        } else {
            holder.periodTimeView.setText(formatTime(models.get(position).getStartTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm") + " - " + formatTime(models.get(position).getEndTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));
        }
        return convertView;
    }

    /**
     * Returns "" if any argument is null. Otherwise it parses with currentFormat and reformats
     * with targetFormat, and keeps the input unchanged when parsing throws. With the patterns used
     * above, the year and seconds drop out. New SimpleDateFormat instances are created on each
     * call.
     */
    public final String formatTime(String timeStr, String currentFormat, String
            targetFormat) {
        String dateTime = "";
        if (timeStr != null && currentFormat != null && targetFormat != null) {
            //解析失败时返回原字符串
            dateTime = timeStr;
            SimpleDateFormat startSdf = new SimpleDateFormat(currentFormat);
            SimpleDateFormat startSdf1 = new SimpleDateFormat(targetFormat);
            try {
                dateTime = startSdf1.format(startSdf.parse(timeStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dateTime;
    }

    final class PeriodTimeHolder {
        TextView periodTimeView;
    }
}
