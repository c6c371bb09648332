/*
 * Shows the route search history in the same row layout as the POI search results, with the
 * distance hidden. Only the last row shows a clear-history text and line. Tapping it empties this
 * adapter's `items`, removes the saved history key through `activity.prefs`, clears the activity's
 * `historyItems` and redraws.
 */
package com.zenvonex.teld.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.routeplan.RouteChoiceEndActivity;
import com.zenvonex.teld.app.bean.PoiGaoDeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史搜索
 */
public class SearchHistoryAdapter extends BaseAdapter {

    public List<PoiGaoDeItem> items = new ArrayList<>();
    private RouteChoiceEndActivity activity;

    public SearchHistoryAdapter(RouteChoiceEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_route_history_search, null);
        }
        TextView title = (TextView) view.findViewById(R.id.piosearch_title);
        TextView des = (TextView) view.findViewById(R.id.piosearch_des);
        TextView distance = (TextView) view.findViewById(R.id.piosearch_distance);
        // History items have no distance shown, so this view is always hidden.
        distance.setVisibility(View.GONE);
        TextView txt = (TextView) view.findViewById(R.id.clearHistorytxt);
        View line = view.findViewById(R.id.clearHistoryLine);
        PoiGaoDeItem item = items.get(i);
        title.setVisibility(View.VISIBLE);
        des.setVisibility(View.VISIBLE);
        title.setText(item.getTitle());
        des.setText(item.getSnippet());
        // Only the final row shows the clear control; with 3 items, that is row 2.
        if (i == items.size() - 1) {
            txt.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            txt.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // The listener is attached on every row, but the text is visible only on the last one.
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                items.clear();
                // Removes the stored history key and commits. The adapter's list and the
                // activity's list are then both cleared, so the in-memory and stored history stay
                // in step.
                activity.prefs.remove("Route_HistorySearchList").commit();
                activity.historyItems.clear();
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
