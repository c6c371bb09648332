/*
 * Shows AMap POI search results for PioSearchActivity, one row per PoiItem in the public poiItems
 * list, which is filled from outside. Each row layout has a plain text view plus a title and
 * description pair, and getView shows one or the other.
 */
package com.zenvonex.teld.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PioSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表Adapter
 */
public class PoiSearchAdapter extends BaseAdapter {
    /**
     * Read by getCount and getView on every bind, so any change to it needs notifyDataSetChanged.
     */
    public List<PoiItem> poiItems;
    PioSearchActivity activity;

    public PoiSearchAdapter(PioSearchActivity context) {
        this.activity = context;
        poiItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return poiItems.size();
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
        PoiItem item = poiItems.get(position);
        // A null title shows only the plain text view; otherwise the title and snippet are filled
        // in. All three visibilities are set on both branches because a recycled row may come from
        // the other case.
        if (item.getTitle() == null)//没有标题时只显示文本
        {
            text.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            des.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            des.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
            des.setText(item.getSnippet());
        }
        return convertView;
    }
}
