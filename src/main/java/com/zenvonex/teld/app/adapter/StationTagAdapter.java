/*
 * Renders station tags as text chips for a TeldAutoReLineAdapter, one per entry in the public tags
 * list, which callers fill directly. Each chip's look comes from its color helper.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.StationCustomColorHelper;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.ArrayList;
import java.util.List;

public class StationTagAdapter extends TeldAutoReLineAdapter {

    public List<StationCustomColorHelper> tags;
    public Context context;

    public StationTagAdapter(Context context) {
        this.context = context;
        tags = new ArrayList<StationCustomColorHelper>();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and an id of 0, for every position; chips are built from tags by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_stationtagitem, null);
        }

        TextView tvTag = (TextView) convertView.findViewById(R.id.stationlisttag);

        StationCustomColorHelper customColorItem = tags.get(position);
        tvTag.setText(customColorItem.getCustomName());
        // A tag without a drawable is shown as plain deep-colored text with 1dp vertical padding
        // and the nullcolor background; one with a drawable gets 8dp side padding, that drawable
        // as background and its own text color. Both branches set padding, color and background,
        // so recycled views carry nothing over.
        if (customColorItem.getDrawable() == null) {
            tvTag.setPadding(0, TeldUtils.dp2px(1.0F), 0, TeldUtils.dp2px(1.0F));
            tvTag.setTextColor(context.getResources().getColor(R.color.textcolor_deep));
            tvTag.setBackgroundColor(context.getResources().getColor(R.color.nullcolor));
        } else {
            tvTag.setPadding(TeldUtils.dp2px(8.0F), TeldUtils.dp2px(1.0F), TeldUtils.dp2px(8.0F), TeldUtils.dp2px(1.0F));
            tvTag.setBackgroundDrawable(customColorItem.getDrawable());
            tvTag.setTextColor(customColorItem.getTextColor());
        }

        return convertView;
    }
}
