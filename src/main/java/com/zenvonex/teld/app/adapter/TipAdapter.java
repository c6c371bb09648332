/*
 * Shows AMap input tips for PioSearchActivity, one row per Tip in the public tips list, which is
 * filled from outside. It inflates the same row layout as the POI search results.
 */
package com.zenvonex.teld.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PioSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索提示列表Adapter
 */
public class TipAdapter extends BaseAdapter {
    /**
     * getView reads tips.get(position), so the list must match what getCount last reported until
     * notifyDataSetChanged runs.
     */
    public List<Tip> tips;
    PioSearchActivity activity;

    public TipAdapter(PioSearchActivity context) {
        tips = new ArrayList<>();
        this.activity = context;
    }

    @Override
    public int getCount() {
        return tips.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_piosearch, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.piosearch_text);
        TextView title = (TextView) convertView.findViewById(R.id.piosearch_title);
        TextView des = (TextView) convertView.findViewById(R.id.piosearch_des);
        Tip tip = tips.get(position);

        // The plain text view is always hidden and the title and description are shown, so a tip
        // row displays the tip name over its address.
        text.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        des.setVisibility(View.VISIBLE);

        title.setText(tip.getName());
        des.setText(tip.getAddress());
        return convertView;
    }
}
