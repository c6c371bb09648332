/*
 * Lists the names of collected stations. A tap on a name records a tracking event, packs the
 * station's id, coordinates and terminal flag into a `Bundle`, and opens a station detail screen.
 * The context must be a `TeldBaseActivity`, because the click casts it to start the next activity.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchCollectionAdapter extends BaseAdapter {

    private Context context;

    public List<StationInfo> stations;

    public SearchCollectionAdapter(Context context) {
        this.context = context;
        stations = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an `Integer`, not the `StationInfo` at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_search_collection, viewGroup, false);
        }
        TextView tv = (TextView) view.findViewById(R.id.stationName);
        tv.setText(stations.get(i).getName());
        // A new listener is attached on each bind and captures `i`. The station is read when the
        // click happens, so it reflects the list contents at that moment.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("accessType", "searchCollectionAdapter");
                EventTracker.trackEventWithParams(context, context.getString(R.string.id_stationDetail_source), map);
                StationInfo station = stations.get(i);
                Bundle bd = new Bundle();
                bd.putString("stationId", station.getId());
                // The coordinates are passed as strings built by concatenation, not as numbers.
                bd.putString("stationLat", station.getLat() + "");
                bd.putString("stationLon", station.getLng() + "");
                bd.putBoolean("isPersonalTerminal", station.isPersonalTerminal());
                // A personal-terminal station opens `PlantStationDetailsActivity`; every other
                // station opens `PlantStationDetailsNewActivity`.
                if (station.isPersonalTerminal()) {
                    ((TeldBaseActivity) context).startNextActivity(bd, PlantStationDetailsActivity.class, true);
                } else {
                    ((TeldBaseActivity) context).startNextActivity(bd, PlantStationDetailsNewActivity.class, true);
                }
            }
        });
        return view;
    }
}
