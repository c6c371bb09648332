/*
 * Supplies the chips of a wrapping row (TeldAutoReLineAdapter) that show filters on
 * StationSearchActivity, one chip per ScreeningMode2 in the public screeningModes list, which the
 * caller fills directly. Each chip is skinned from AppState.skinType, labelled from the item name
 * and widened to fit its text before it is returned.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClearFilterAdapter extends TeldAutoReLineAdapter {

	private StationSearchActivity activity;
	/**
	 * Starts empty and is filled by the caller; getCount reports its size and getView indexes it
	 * by position.
	 */
	public List<ScreeningMode2> screeningModes;

	public ClearFilterAdapter(StationSearchActivity activity) {
		this.activity = activity;
		screeningModes = new ArrayList<ScreeningMode2>();
	}

	@Override
	public int getCount() {
		return screeningModes.size();
	}

	/**
	 * Returns the boxed position, not the ScreeningMode2, so callers that need the item must index
	 * screeningModes themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		final ScreeningMode2 mode = screeningModes.get(position);
		if (contentView == null) {
			contentView = LayoutInflater.from(activity).inflate(
					R.layout.layout_clearfilter_item, null);
		}
		View clearViewLayout = contentView.findViewById(R.id.clearViewLayout);
		View clearViewBg = contentView.findViewById(R.id.clearViewBg);
		TextView clearViewTxt = (TextView) contentView.findViewById(R.id.clearViewTxt);
		// Skin 0 and unknown values set nothing here, so the layout's own drawables and colour
		// stay, and a recycled view keeps whatever styling it already had.
		switch (AppState.skinType) {
		case 0:
			// 默认
			break;
		case 1:
			// 皮肤1
			clearViewLayout.setBackgroundResource(R.drawable.skin1_hollow_btnbg2_selector);
			clearViewTxt.setTextColor(activity.getResources().getColor(R.color.skin1));
			clearViewBg.setBackgroundResource(R.drawable.skin1_clearbtn_selector);
			
			break;
		case 2:
			// 皮肤2
			clearViewTxt.setTextColor(activity.getResources().getColor(R.color.skin2));
			clearViewLayout.setBackgroundResource(R.drawable.skin2_hollow_btnbg2_selector);
			clearViewBg.setBackgroundResource(R.drawable.skin2_clearbtn_selector);
			
			break;
		default:
			break;
		}
		// Three item names get a longer label and any other name gets a trailing space; this first
		// text is the one measured just below.
		if(TextUtils.equals("收费", mode.getItemName()))
			clearViewTxt.setText("停车收费");
		else if(TextUtils.equals("免费", mode.getItemName()))
			clearViewTxt.setText("停车免费 ");
		else if(TextUtils.equals("空闲", mode.getItemName()))
			clearViewTxt.setText("终端空闲 ");
		else
			clearViewTxt.setText(mode.getItemName()+ " ");

		clearViewTxt
				.measure(
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));
		// The chip width is the text's unconstrained measured width plus TeldUtils.dp2px(58); for
		// example, if the text measures 120 px and dp2px(58) returns 116, the layout is 236 px
		// wide.
		clearViewLayout.getLayoutParams().width = clearViewTxt
				.getMeasuredWidth() + TeldUtils.dp2px((float) 58);

		// The label is set a second time after measuring; for "免费" this text lacks the trailing
		// space that the measured text had.
		if(TextUtils.equals("收费", mode.getItemName()))
			clearViewTxt.setText("停车收费");
		else if(TextUtils.equals("免费", mode.getItemName()))
			clearViewTxt.setText("停车免费");
		else if(TextUtils.equals("空闲", mode.getItemName()))
			clearViewTxt.setText("终端空闲 ");
		else
			clearViewTxt.setText(mode.getItemName()+ " ");
		Log.d("test","--------测试-------------" + mode.getItemName());
		return contentView;
	}

}
