/*
 * List adapter for a map point picker that shows up to three search results, each with a button
 * that hands the chosen PoiItem back to RouteMapSelectPointActivity. The caller fills the public
 * poiItems list. getView labels the button from the activity's startSelectFlag, and a click stores
 * the item in the activity's selectedPoi and then triggers its back press.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zenvonex.teld.app.R;

import java.util.ArrayList;
import java.util.List;

class RoutePoiAdapter extends BaseAdapter {

    private RouteMapSelectPointActivity activity;
    public List<PoiItem> poiItems;

    public RoutePoiAdapter(RouteMapSelectPointActivity activity) {
        this.activity = activity;
        this.poiItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Caps the rows at three, so with five items only positions 0 to 2 are ever bound.
        if (this.poiItems.size() <= 3) {
            return poiItems.size();
        } else {
            return 3;
        }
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_route_mapopioitem, null);
        }
        final PoiItem poiItem = poiItems.get(position);
        TextView tv_prioName = (TextView) convertView.findViewById(R.id.route_pioName);
        TextView tv_prioDes = (TextView) convertView.findViewById(R.id.route_pioDes);
        // The first row shows a fixed location label instead of its title, but its snippet is
        // still shown.
        if (position == 0) {
            tv_prioName.setText("[位置]");
        } else {
            tv_prioName.setText(poiItem.getTitle());
        }
        tv_prioDes.setText(poiItem.getSnippet());

        Button pioBtn = (Button) convertView.findViewById(R.id.route_pioBtn);
        // Flag values 0, 1 and 2 pick the start, waypoint and end labels.
        switch (activity.startSelectFlag) {
            case 0:
                pioBtn.setText("设为起点");
                break;
            case 1:
                pioBtn.setText("设为途径点");
                break;
            case 2:
                pioBtn.setText("设为终点");
                break;
        }
        // A new listener is attached on every bind, so a recycled row captures the item now at its
        // position and not the one it first showed.
        pioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设为起点、终点、途经点
                activity.selectedPoi = poiItem;
                activity.onBackPressed();
            }
        });
        return convertView;
    }

}
