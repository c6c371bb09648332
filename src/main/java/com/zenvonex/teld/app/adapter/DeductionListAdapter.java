/*
 * Shows deduction methods as rows of a plain list, keeping them as code strings in the public
 * items list and turning each code into a label when the row is bound.
 */
package com.zenvonex.teld.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;

import java.util.ArrayList;
import java.util.List;

public class DeductionListAdapter extends BaseAdapter {

	ActionBarActivity activity;
	public List<String> items;

	public DeductionListAdapter(ActionBarActivity activity) {
		this.items = new ArrayList<String>();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * An index at or past the size is ignored; a negative index still reaches List.remove, which
	 * throws.
	 */
	public void removeItem(int index) {
		if (index < items.size()) {
			items.remove(index);
		}
	}

	/**
	 * An index past the end is clamped to the size, so the item is appended; for example, index 5
	 * on a 2-item list inserts at 2.
	 */
	public void addItem(int index, String item) {
		if (index > items.size())
			index = items.size();
		items.add(index, item);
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
	public View getView(int position, View contentView, ViewGroup parent) {
		if (null == contentView) {
			contentView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_deductionlist_item, null);
		}
		TextView deductionNameText = (TextView) contentView
				.findViewById(R.id.deductionNameText);
		// Only codes "1" and "3" have labels; for any other code the TextView keeps the text it
		// already had.
		if (items.get(position).equals("1"))
			deductionNameText.setText("账户余额");
		else if (items.get(position).equals("3"))
			deductionNameText.setText("代金券");

		return contentView;
	}
}
