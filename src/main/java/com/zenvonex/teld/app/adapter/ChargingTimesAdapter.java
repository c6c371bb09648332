/*
 * Shows one row per time-range string in the public `items` list, rewriting each into readable
 * text. A "#" separator becomes "-". An empty start gets "立即开始" prepended and an empty end gets
 * "充满为止" appended. Every row but the last shows a divider line.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.ArrayList;
import java.util.List;

public class ChargingTimesAdapter extends BaseAdapter{
private Context context;
    
    /**
     * Filled by the caller; each entry is a start and end joined by "-" or "#".
     */
    public List<String> items = new ArrayList<String>();
    
    public  ChargingTimesAdapter(Context context){
        this.context=context;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is allocated every call but replaced by the tag when a view is recycled.
        ViewHolder viewHolder=new ViewHolder();
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.adapter_charging_times_model, parent, false);
            viewHolder.carImage = (TeldImageView)convertView.findViewById(R.id.carImage);
            viewHolder.carName = (TextView)convertView.findViewById(R.id.carName);
            viewHolder.timeLine = convertView.findViewById(R.id.timelistLine);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // `GONE` removes the last row's divider entirely; other rows re-show it after recycling.
        if(position == items.size() -1){
        	viewHolder.timeLine.setVisibility(View.GONE);
        }else{
        	viewHolder.timeLine.setVisibility(View.VISIBLE);
        }
        String carName = items.get(position);
        // Normalises "#" to "-" so a single split handles both separators.
        if(!TextUtils.isEmpty(carName) && carName.contains("#")){
        	carName = carName.replace("#", "-");
        }
        if(!TextUtils.isEmpty(carName)){
        	// For example, "#22:00" becomes "-22:00", which splits to ["", "22:00"] and shows
        	// "立即开始-22:00". `String.split` drops trailing empty pieces, so "08:00-" yields one
        	// piece and is left as is. The end check fires only for a blank second piece: "08:00-
        	// " gives "08:00- 充满为止".
        	String[] split = carName.split("-");
        	if(split != null && split.length > 1){
        		if(TextUtils.isEmpty(split[0].trim())){//未设置开始时间
        			carName = "立即开始" + carName;
        		}
        		if(TextUtils.isEmpty(split[1].trim())){
        			carName = carName + "充满为止";
        		}
        	}
        	viewHolder.carName.setText(carName);
        }
        return convertView;
    }

    final class ViewHolder{
        TeldImageView carImage;
        TextView carName;
        View timeLine;
    }

}
