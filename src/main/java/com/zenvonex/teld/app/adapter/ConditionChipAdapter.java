/*
 * Binds each TerminalScreenHomFilterModel in the public filterList to a chip inflated from
 * layout_clearfilter_item. Callers fill filterList directly and the adapter reports its size as
 * the count. For each chip, getView applies the AppState.skinType styling, sets the label and then
 * sizes the chip from the label's measured width.
 */
package com.zenvonex.teld.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.TerminalScreenHomFilterModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConditionChipAdapter extends TeldAutoReLineAdapter {
	private ActionBarActivity activity;
	/**
	 * Created empty in the constructor; callers add or clear entries in place before asking the
	 * host view to refresh.
	 */
	public List<TerminalScreenHomFilterModel> filterList;

	public ConditionChipAdapter(ActionBarActivity activity) {
		this.activity = activity;
		filterList = new ArrayList<TerminalScreenHomFilterModel>();
	}

	@Override
	public int getCount() {
		return filterList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the model; read filterList for the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_clearfilter_item, null);
		}
		View clearViewLayout = convertView.findViewById(R.id.clearViewLayout);
		View clearViewBg = convertView.findViewById(R.id.clearViewBg);
		TextView textView = (TextView) convertView
				.findViewById(R.id.clearViewTxt);
		// Skins 1 and 2 replace the chip background, clear-button background and text color; any
		// other skinType keeps the styling from the layout.
		switch (AppState.skinType) {
		case 1:
			clearViewLayout
					.setBackgroundResource(R.drawable.skin1_hollow_btnbg2_selector);
			textView.setTextColor(activity.getResources().getColor(
					R.color.skin1));
			textView.setTextColor(activity.getResources().getColor(
					R.color.skin1_text_selector));
			clearViewBg
					.setBackgroundResource(R.drawable.skin1_clearbtn_selector);
			break;
		case 2:
			textView.setTextColor(activity.getResources().getColor(
					R.color.skin2));
			clearViewLayout
					.setBackgroundResource(R.drawable.skin2_hollow_btnbg2_selector);
			textView.setTextColor(activity.getResources().getColor(
					R.color.skin2_text_selector));
			clearViewBg
					.setBackgroundResource(R.drawable.skin2_clearbtn_selector);
			break;

		default:
			break;
		}
		textView.setText(filterList.get(position).getFilterItemName());
		// 宽度靠文字长度
		textView.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
				View.MeasureSpec.makeMeasureSpec(0, 0));
		clearViewLayout.getLayoutParams().width = textView.getMeasuredWidth()
				+ TeldUtils.dp2px(58.0F);
		return convertView;
	}
}
