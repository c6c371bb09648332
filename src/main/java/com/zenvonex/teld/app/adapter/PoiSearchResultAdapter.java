/*
 * Shows map POI search results with a title, a snippet and the straight-line distance from the
 * current location in kilometres. The caller fills the public `items` list, and each bind asks
 * `LocationHelper` for the current position.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.LocationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PoiSearchResultAdapter extends BaseAdapter {

    private Context context;
    public List<PoiItem> items;

    public PoiSearchResultAdapter(Context context) {
        this.context = context;
        items = new ArrayList<PoiItem>();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // There is no item lookup through the adapter, so callers read `items` directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_route_history_search, null);
        }
        TextView title = (TextView) view.findViewById(R.id.piosearch_title);
        TextView des = (TextView) view.findViewById(R.id.piosearch_des);
        TextView distance = (TextView) view.findViewById(R.id.piosearch_distance);
        PoiItem item = items.get(i);
        title.setVisibility(View.VISIBLE);
        des.setVisibility(View.VISIBLE);
        title.setText(item.getTitle());
        des.setText(item.getSnippet());
        //当前位置
        LatLng start = new LatLng(LocationHelper.getCurrentLocation(context).getLatitude(), LocationHelper.getCurrentLocation(context).getLongitude());
        //搜索结果位置
        LatLng end = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        //距离
        float distanceKm = AMapUtils.calculateLineDistance(start, end) / 1000;
        // The distance is in metres divided by 1000 and rounded half-up to one decimal; for
        // example, 1234 m becomes 1.234 and shows as "1.2公里". `BigDecimal` rejects NaN or infinite
        // floats, and that exception hides the distance view.
        try {
            distance.setText(new BigDecimal(distanceKm).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "公里");
        } catch (Exception e) {
            distance.setVisibility(View.GONE);
        }
        return view;
    }
}
