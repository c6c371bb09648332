/*
 * Shows saved search history entries as name labels and turns a tap into the search action chosen
 * by the entry's station type. Type 1 opens a station detail page. Types 2 and 3 run a station
 * search around a stored point or the current location, and type 4 hands the name to a
 * KeyWordSearchActivity. For types 2 and 3 the search parameters are either returned to a
 * StationSearchActivity found just below in the activity list or passed to a newly started one.
 * The history list is never null, because both the constructor and setHistoryList swap a null
 * argument for an empty list.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.activity.keywordsearch.KeyWordSearchActivity;
import com.zenvonex.teld.app.entity.HistoryListEntity;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistorySearchAdapter extends TeldAutoReLineAdapter {
    private Context context;
    /**
     * Shared across calls: getView replaces it on every bind, so it refers only to the row
     * currently being bound.
     */
    private ViewHolder holder = null;
    /**
     * Public and read directly by getCount and the click handlers; assigning it from outside skips
     * the null guard of setHistoryList.
     */
    public List<HistoryListEntity> historyList;

    public class ViewHolder {
        public TextView nameText;

        public ViewHolder() {
        }
    }

    /**
     * Does not notify the list; the caller has to call notifyDataSetChanged for the new entries to
     * appear.
     */
    public void setHistoryList(List<HistoryListEntity> historyList) {
        List<HistoryListEntity> nonNullList;
        if (historyList == null) {
            nonNullList = new ArrayList<>();
        } else {
            nonNullList = historyList;
        }
        this.historyList = nonNullList;
    }

    public HistorySearchAdapter(Context context, List<HistoryListEntity> historyList) {
        List<HistoryListEntity> nonNullList;
        this.context = context;
        if (historyList == null) {
            nonNullList = new ArrayList<>();
        } else {
            nonNullList = historyList;
        }
        this.historyList = nonNullList;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.historyList.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int arg0) {
        // Item and id are just the position, so they carry no entity data.
        return Integer.valueOf(arg0);
    }

    @Override // android.widget.Adapter
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is filled only when a row is inflated; for a recycled row the holder stored
        // in its tag replaces it.
        this.holder = new ViewHolder();
        if (convertView == null) {
            // Inflated with a null parent, so the layout params declared on the row's root are not
            // applied.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_search_collection, (ViewGroup) null);
            this.holder.nameText = (TextView) convertView.findViewById(R.id.stationName);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }
        // hisItem is captured at bind time, while cases 1, 3 and 4 re-read historyList at position
        // when tapped.
        final HistoryListEntity hisItem = this.historyList.get(position);
        this.holder.nameText.setText(hisItem.getName());
        this.holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                double latDouble = 0.0;
                double lngDouble = 0.0;
                Bundle bundle = new Bundle();
                // Each case casts the context, so it must be an ActionBarActivity for types 1 to 3
                // and a KeyWordSearchActivity for type 4; any other type does nothing.
                switch (hisItem.getStationType()) {
                    case 1:
                        HashMap<String, String> params = new HashMap<>();
                        params.put("accessType", "historySearchListAdapter");
                        // The tap is first logged as a station-detail source event tagged with
                        // accessType, then the detail page opens keyed by stationId.
                        EventTracker.trackEventWithParams(HistorySearchAdapter.this.context, HistorySearchAdapter.this.context.getString(R.string.id_stationDetail_source), params);
                        bundle.putString("stationId", HistorySearchAdapter.this.historyList.get(position).getId());
                        ((ActionBarActivity) HistorySearchAdapter.this.context).startNextActivity(bundle, PlantStationDetailsNewActivity.class, true);
                        return;
                    case 2:
                        // Missing or unparsable coordinates throw here and are swallowed, leaving
                        // both at 0.0 so the navigation still happens.
                        try {
                            latDouble = Double.parseDouble(hisItem.getLat());
                            lngDouble = Double.parseDouble(hisItem.getLng());
                        } catch (Exception e) {
                        }
                        Bundle hisArmSearchBundle = new Bundle();
                        hisArmSearchBundle.putDouble("", latDouble);
                        hisArmSearchBundle.putDouble("", lngDouble);
                        hisArmSearchBundle.putBoolean("isMyLocationFlag", false);
                        hisArmSearchBundle.putString("keyWord", "");
                        // strip the six-character "附近的充电站" suffix to get the address
                        if (hisItem.getName().endsWith("附近的充电站")) {
                            // Example: a 9-character name ending in the suffix keeps its first 3
                            // characters as the address word.
                            hisArmSearchBundle.putString("armAddrWord", hisItem.getName().substring(0, hisItem.getName().length() - 6));
                        } else {
                            hisArmSearchBundle.putString("armAddrWord", hisItem.getName());
                        }
                        hisArmSearchBundle.putString("topTextViewValue", hisItem.getName());
                        hisArmSearchBundle.putString("isFromSearch", "yes");
                        // The check looks at the entry at index size - 2 (index 1 when there are
                        // 3). If that is a StationSearchActivity, the bundle is handed back as a
                        // RESULT_OK (-1) result and this screen finishes. This avoids opening a
                        // second search screen on top.
                        if (ActionBarActivity.allTeldActivity.size() >= 2 && ActionBarActivity.allTeldActivity.get(ActionBarActivity.allTeldActivity.size() - 2) instanceof StationSearchActivity) {
                            Intent intent = new Intent();
                            intent.putExtras(hisArmSearchBundle);
                            ((ActionBarActivity) HistorySearchAdapter.this.context).setResult(-1, intent);
                            ((ActionBarActivity) HistorySearchAdapter.this.context).finish();
                            return;
                        }
                        ((ActionBarActivity) HistorySearchAdapter.this.context).startNextActivity(hisArmSearchBundle, StationSearchActivity.class, true);
                        return;
                    case 3:
                        // Searches around the device's current location with the entry's name as
                        // keyword and isMyLocationFlag true, rather than around a stored point.
                        AMapLocation currentLocation = LocationHelper.getCurrentLocation(HistorySearchAdapter.this.context);
                        Bundle hisKeyWordSearchBundle = new Bundle();
                        hisKeyWordSearchBundle.putDouble("", currentLocation.getLatitude());
                        hisKeyWordSearchBundle.putDouble("", currentLocation.getLongitude());
                        hisKeyWordSearchBundle.putBoolean("isMyLocationFlag", true);
                        hisKeyWordSearchBundle.putString("keyWord", HistorySearchAdapter.this.historyList.get(position).getName());
                        hisKeyWordSearchBundle.putString("armAddrWord", "");
                        hisKeyWordSearchBundle.putString("isFromSearch", "yes");
                        if (ActionBarActivity.allTeldActivity.size() >= 2 && ActionBarActivity.allTeldActivity.get(ActionBarActivity.allTeldActivity.size() - 2) instanceof StationSearchActivity) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtras(hisKeyWordSearchBundle);
                            ((ActionBarActivity) HistorySearchAdapter.this.context).setResult(-1, resultIntent);
                            ((ActionBarActivity) HistorySearchAdapter.this.context).finish();
                            return;
                        }
                        ((ActionBarActivity) HistorySearchAdapter.this.context).startNextActivity(hisKeyWordSearchBundle, StationSearchActivity.class, true);
                        return;
                    case 4:
                        ((KeyWordSearchActivity) HistorySearchAdapter.this.context).setKeyWordAndSearch(HistorySearchAdapter.this.historyList.get(position).getName());
                        return;
                    default:
                        return;
                }
            }
        });
        return convertView;
    }
}
