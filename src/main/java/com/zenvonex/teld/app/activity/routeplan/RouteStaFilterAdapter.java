/*
 * Adapter for filter chips that shows each ScreeningMode2 item's name and reflects its selected
 * flag. The constructor pre-selects the items whose codes appear in a comma-separated string.
 * getView sizes each chip to fit its text. toggleItemSelected flips one item on a tap and updates
 * its view directly; for the operator filter type it also clears the nested owner selections and
 * refreshes the whole list.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.List;

public class RouteStaFilterAdapter extends TeldAutoReLineAdapter {
	private RouteStaFilterActivity activity;
	private List<ScreeningMode2> modes = null;
	private String filterType;

	public RouteStaFilterAdapter(RouteStaFilterActivity activity,List<ScreeningMode2> modes, String selectItem, String filterType, int reLineNum) {
		this.activity = activity;
		this.modes = modes;
		this.filterType = filterType;

		// Example: selectItem "a,b" over codes [x, a, b] selects a and b and deselects item 0.
		// Item 0 is deselected only when a code matches, so an empty or unmatched string leaves
		// the existing flags alone. The break stops at the first item whose code matches.
		if (null != this.modes && this.modes.size() >0){
			if (!TextUtils.isEmpty(selectItem)){
				String[] hasSelectArray = selectItem.split(",");
				for (int i=0;i<hasSelectArray.length;i++){
					for (int j=0;j<this.modes.size();j++){
						if (TextUtils.equals(this.modes.get(j).getItemCode(),hasSelectArray[i])){
							this.modes.get(j).setSelectedFlag(true);
							//由于modes中的第一个元素一般都是"不限"，如果指定了列如“全部”则自动去除不限
							this.modes.get(0).setSelectedFlag(false);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		// modes may be null, in which case the count is zero.
		return null == modes ? 0 : modes.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup paramViewGroup) {
		ScreeningMode2 mode = modes.get(position);
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.adapter_screening2, null);
			TextView textView = (TextView)view.findViewById(R.id.adapter_text);
			// Caps the width at Defaults.mode minus 60dp. It then measures the text unconstrained
			// and fixes the layout width to the measured width plus 5dp.
			textView.setMaxWidth(Defaults.mode- TeldUtils.dp2px(60.0F));
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			textView.setText(mode.getItemName());
			textView.measure(widthSpec, heightSpec);
			((TextView)view.findViewById(R.id.adapter_text))
					.getLayoutParams().width= textView.getMeasuredWidth() + TeldUtils.dp2px(5.0F);
		} 

		TextView textView = (TextView)view.findViewById(R.id.adapter_text);
		// The skin style is applied on every bind, whether the view is new or recycled.
		TeldAppUtils.setSkinTextStyle(activity, textView);

		// A recycled view is re-measured only when its text differs from this item's name. A new
		// view already holds the name, so its measurement is not repeated.
		if (!TextUtils.equals(mode.getItemName(),textView.getText().toString())){
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			textView.setText(mode.getItemName());
			textView.measure(widthSpec, heightSpec);
			((TextView)view.findViewById(R.id.adapter_text))
					.getLayoutParams().width= textView.getMeasuredWidth() + TeldUtils.dp2px(5.0F);
		}

		if(modes.get(position).isSelectedFlag()) {
			textView.setSelected(true);
		} else {
			textView.setSelected(false);
		}

		// The close button from the shared layout is hidden for every chip in this list.
		view.findViewById(R.id.close_btnbg).setVisibility(View.GONE);

		return view;
	}
	/**
	 * Flips the item's flag and the selected state of the passed view in place, so the other
	 * filter types need no full refresh.
	 */
	public void toggleItemSelected(View view,int position) {
		modes.get(position).setSelectedFlag(!modes.get(position).isSelectedFlag());
		view.findViewById(R.id.adapter_text).setSelected(modes.get(position).isSelectedFlag());
		// For operatorType, all nested owner entries of the toggled item are cleared whichever way
		// it was toggled. notifyDataSetChanged then rebinds every chip.
		if ((TextUtils.equals("operatorType",filterType))) {
			//tab切换到”所属运营商“
			if (null != modes.get(position).getStationOwner()) {
				for (int i = 0; i < modes.get(position).getStationOwner().size(); i++) {
					modes.get(position).getStationOwner().get(i).setSelectedFlag(false);
				}
			}
			notifyDataSetChanged();
		}
	}
}
