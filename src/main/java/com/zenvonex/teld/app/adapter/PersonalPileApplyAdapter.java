/*
 * Lists the user's personal charging pile applications for PersonalPileApplyActivity. Each row
 * shows the pile name, apply time, car type and a colored status. The public applies list is
 * filled from outside. getCount also switches the activity's applyListView pull-to-load on or off,
 * so loading more follows whether data exists. getView builds a fresh row on each call and fills
 * every field, using empty text for missing values.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PersonalPileApplyActivity;
import com.zenvonex.teld.app.bean.PersonalPileApplyListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * des:个人桩申请Adapter
 */

public class PersonalPileApplyAdapter extends BaseAdapter {

    /**
     * Kept as the concrete activity type because getCount reaches into its applyListView, and
     * getView uses it for inflation and colors.
     */
    private PersonalPileApplyActivity activity;

    public List<PersonalPileApplyListModel> applies;

    public PersonalPileApplyAdapter(PersonalPileApplyActivity activity) {
        this.activity = activity;
        applies = new ArrayList<>();
    }

    @Override
    public int getCount() {
        //根据是否有数据来显示加载更多
        if (applies.size() <= 0) {
            activity.applyListView.setPullLoadEnable(false);
        } else {
            activity.applyListView.setPullLoadEnable(true);
        }
        return applies.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //不复用旧的条目视图
        if (convertView != null) {
            convertView = null;
        }
        ApplyItemHolder holder = null;
        if (convertView == null) {
            holder = new ApplyItemHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_personal_pile_apply_list, null);
            holder.pileName = (TextView) convertView.findViewById(R.id.apply_pile_name);
            holder.applyTime = (TextView) convertView.findViewById(R.id.apply_time);
            holder.carType = (TextView) convertView.findViewById(R.id.apply_car_type);
            holder.pileState = (TextView) convertView.findViewById(R.id.apply_pile_state);
            convertView.setTag(holder);
        } else {
            holder = (ApplyItemHolder) convertView.getTag();
        }
        PersonalPileApplyListModel model = applies.get(position);
        //1.桩名
        if (!TextUtils.isEmpty(model.getTerminalName())) {
            holder.pileName.setText(model.getTerminalName());
        } else {
            holder.pileName.setText("");
        }
        //时间格式化
        //2.申请时间
        if (!TextUtils.isEmpty(model.getCreateTime())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = simpleDateFormat.parse(model.getCreateTime());
            } catch (Exception e) {
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd   HH:mm");
            try {
                holder.applyTime.setText(sdf.format(date));
            } catch (Exception e) {
                holder.applyTime.setText("");
            }
        } else {
            holder.applyTime.setText("");
        }
        //3.电动车类型
        if (!TextUtils.isEmpty(model.getCarType())) {
            holder.carType.setText(model.getCarType());
        } else {
            holder.carType.setText("");
        }
        //4.状态
        switch (model.getStateCode()) {
            case "01":
                holder.pileState.setTextColor(activity.getResources().getColor(R.color.refunding));
                break;
            case "02":
                holder.pileState.setTextColor(activity.getResources().getColor(R.color.refunding));
                break;
            case "03":
                holder.pileState.setTextColor(activity.getResources().getColor(R.color.skin1));
                break;
            case "04":
                holder.pileState.setTextColor(activity.getResources().getColor(R.color.refunding));
                break;
            case "05":
                holder.pileState.setTextColor(activity.getResources().getColor(R.color.refunding));
                break;
            case "06":
                holder.pileState.setTextColor(activity.getResources().getColor(R.color.skin1));
                break;
            case "07":
                holder.pileState.setTextColor(activity.getResources().getColor(R.color.skin1));
                break;
            default:
                holder.pileState.setTextColor(activity.getResources().getColor(R.color.refunding));
                break;
        }
        if (!TextUtils.isEmpty(model.getStateName())) {
            holder.pileState.setText(model.getStateName());
        } else {
            holder.pileState.setText("");
        }
        return convertView;
    }

    /**
     * Holds the four TextViews of one row and is attached as the view tag when the row is
     * inflated.
     */
    public class ApplyItemHolder {

        private TextView pileName;//充电桩名称
        private TextView applyTime;//申请时间
        private TextView carType;//车型
        private TextView pileState;//充电桩状态
    }
}
