/*
 * Shows the user's cars as a list of license plates, taken from the public carList, which is
 * filled from outside the adapter. Each bind resets the text, color and separator visibility,
 * because a recycled row keeps whatever the previous position set.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.MyCarListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 顶部车列表Adapter
 */
public class MyCarListAdapter extends BaseAdapter {
    Context context;

    /**
     * Starts empty and is never replaced here. getCount and getView read it directly, so it must
     * hold at least position+1 entries when a row binds.
     */
    public List<MyCarListModel> carList;

    public MyCarListAdapter(Context context) {
        this.context = context;
        carList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return carList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mycar_top, null);
        }
        TextView carText = (TextView) convertView.findViewById(R.id.mycarText);
        carText.setText(carList.get(position).getCarLicense());
        if (carList.get(position).isThis())//当前车字体的颜色为没选中的颜色
        {
            carText.setTextColor(context.getResources().getColor(R.color.mycar_toptext_nor));
        } else {
            carText.setTextColor(context.getResources().getColor(R.color.mycar_toptext_sel));
        }

        // Only the final row hides its separator. It uses INVISIBLE, so the row keeps the same
        // height as the others.
        if (position == carList.size() - 1)//最后一个车不用分割线分割
        {
            convertView.findViewById(R.id.sepline).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.sepline).setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
