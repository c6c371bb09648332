/*
 * Shows one row per ThirdBalanceModel with the account name, its balance and a stack of
 * usage-limit lines built in code. Rows are recycled through a ThirdBalanceViewHolder kept in the
 * view's tag. The list starts empty and is replaced through setBalances. getCount reads the list's
 * size, so the list passed in must not be null.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ThirdBalanceModel;

import java.util.ArrayList;
import java.util.List;

public class ThirdBalanceAdapter extends BaseAdapter {

	private Context context;
	private List<ThirdBalanceModel> balances = new ArrayList<ThirdBalanceModel>();

	/** 填充balanceList */
	public void setBalances(List<ThirdBalanceModel> balances) {
		// Keeps the caller's list reference; nothing is notified here.
		this.balances = balances;
	}

	public ThirdBalanceAdapter(Context context) {
		super();
		this.context = context;

	}

	@Override
	public int getCount() {
		return balances.size();

	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is created on every call, but when the view is recycled it is replaced by
		// the one stored in the tag.
		ThirdBalanceViewHolder holder = new ThirdBalanceViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_thrid_balance_item, parent, false);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.thridBalanceName);
			holder.moneyText = (TextView) convertView
					.findViewById(R.id.thridBalanceMoney);
			holder.limitLayout = (LinearLayout) convertView
					.findViewById(R.id.thridBalanceTypeLayout);
			convertView.setTag(holder);
		} else {
			holder = (ThirdBalanceViewHolder) convertView.getTag();
		}
		holder.nameText.setText(balances.get(position).getAccountName());
		// The money line reads 账户余额 followed by the balance and 元; for example, a balance of 12.5
		// gives 账户余额 12.5元.
		holder.moneyText.setText("账户余额 "
				+ balances.get(position).getBalance() + "元");
		// Limit lines are added to limitLayout on every bind after earlier ones are removed,
		// so a recycled row does not keep the lines from its previous binding. A null
		// getLimitDesc adds no lines.
		holder.limitLayout.removeAllViews();
		// The null check sits in the loop condition, so a null array stops the loop before length
		// is read. Each limit text becomes a 12 sp line with car_bg on its left. The drawable is
		// bounded to its minimum size so setCompoundDrawables can draw it.
		for (int i = 0; balances.get(position).getLimitDesc() != null && i < balances.get(position).getLimitDesc().length; i++) {
			TextView limitText = new TextView(context);
			limitText.setText(balances.get(position).getLimitDesc()[i]);
			limitText.setTextColor(context.getResources().getColor(
					R.color.textcolor_light));
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.car_bg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			limitText.setCompoundDrawables(drawable, null, null, null);
			limitText.setCompoundDrawablePadding(10);
			limitText.setTextSize(12);
			limitText.setPadding(0, 10, 15, 0);
			holder.limitLayout.addView(limitText);
		}
		// A present but empty array gets one 使用无限制 (unrestricted use) line styled like the limit
		// lines; a null array still adds nothing.
		if (balances.get(position).getLimitDesc()!=null&&balances.get(position).getLimitDesc().length==0) {
			TextView limitText = new TextView(context);
			limitText.setText("使用无限制");
			limitText.setTextColor(context.getResources().getColor(
					R.color.textcolor_light));
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.car_bg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			limitText.setCompoundDrawables(drawable, null, null, null);
			limitText.setCompoundDrawablePadding(10);
			limitText.setTextSize(12);
			limitText.setPadding(0, 10, 15, 0);
			holder.limitLayout.addView(limitText);
		}
		return convertView;
	}

	final class ThirdBalanceViewHolder {
		TextView nameText;
		TextView moneyText;
		LinearLayout limitLayout;

	}

}
