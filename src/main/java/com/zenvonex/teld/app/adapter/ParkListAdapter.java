/*
 * Supplies tag labels to a TeldAutoReLineAdapter-based layout, one TextView per
 * PlantTerminalListModel. Each label's text color comes from the model's type unless the whole set
 * is flagged unavailable, and the first label hides its separator line. Inflated rows keep a
 * ParkItemHolder in their tag so a recycled row skips the view lookups.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.PlantTerminalListModel;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.ArrayList;
import java.util.List;

public class ParkListAdapter extends TeldAutoReLineAdapter{
	Context context;
	ParkItemHolder holder=null;
	/**
	 * The two-argument constructor keeps the caller's list reference rather than a copy, so later
	 * changes to that list show up here.
	 */
	public List<PlantTerminalListModel> items;
	
	/**
	 * When true, every label gets the unable color and the type-based colors are skipped.
	 */
	public boolean unavailable=false;
	public ParkListAdapter(Context context){
		this.context = context;
		items = new ArrayList<PlantTerminalListModel>();
	}
	public ParkListAdapter(Context context,List<PlantTerminalListModel> items){
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return position ;
	}
	@Override
	public long getItemId(int position) {
		return position ;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder=new ParkItemHolder();
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_plant_terminal_list, null);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.lineTop=convertView.findViewById(R.id.listLine);
			holder.lineSeparator=convertView.findViewById(R.id.listLine1);

			convertView.setTag(holder);	
		}else{
			holder=(ParkItemHolder)convertView.getTag();
		}
		
		
		int defecruColor=context.getResources().getColor(R.color.textcolor_unable);
		if(unavailable){
			holder.name.setTextColor(defecruColor);
		}else{
			// Type 1 maps to spcolor1, type 2 to spcolor3, and any other type, such as 0, to the
			// light gray text color.
			switch (items.get(position).getType()) {
				case 1://不可预约
					holder.name.setTextColor(context.getResources().getColor(R.color.spcolor1));
					break;
				case 2://预约
					holder.name.setTextColor(context.getResources().getColor(R.color.spcolor3));
					break;
				default://普通
					holder.name.setTextColor(context.getResources().getColor(R.color.textcolor_gray_light));
					break;
			}
			
		}
		holder.lineTop.setVisibility(View.GONE);
		// Only the first label hides its separator, so separators appear between labels and never
		// before the first one.
		if(position==0){
			holder.lineSeparator.setVisibility(View.GONE);
		}else{
			holder.lineSeparator.setVisibility(View.VISIBLE);
		}
		holder.name.setText(items.get(position).getName());
		return convertView;
	}
	public class ParkItemHolder {
		public TextView name;
		public View lineTop;
		public View lineSeparator;

	}
}
