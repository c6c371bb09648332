/*
 * Renders a list of deduction method codes held as strings, showing a label per code and, for code
 * "3", the credit service's current state from AppState.alipayScoreInfo. Rows are rebuilt from the
 * code list and AppState on every getView, so changes to either show once the list is redrawn.
 * Click handlers call back into the owning SetDeductionOrderActivity to open the start or failure
 * screens or the tip dialog.
 */
package com.zenvonex.teld.app.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AliAntFailActivity;
import com.zenvonex.teld.app.activity.AliAntStartActivity;
import com.zenvonex.teld.app.activity.SetDeductionOrderActivity;
import com.zenvonex.teld.app.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class DeductionListAdapter2 extends BaseAdapter {

	/**
	 * Codes "1" to "4" are rendered; other values leave the row's views unchanged.
	 */
	public List<String> items = new ArrayList<>();
	SetDeductionOrderActivity activity;

	public DeductionListAdapter2(SetDeductionOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * An index at or beyond the size is ignored. Neither this nor addItem calls
	 * notifyDataSetChanged.
	 */
	public void removeItem(int index) {
		if (index < items.size()) {
			items.remove(index);
		}
	}

	public void addItem(int position, String item) {
		int index = position;
		// Out-of-range positions append: adding at 5 to a three-item list inserts at index 3.
		if (position > items.size()) {
			index = items.size();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_deductionlist_item, null);
		}
		// No holder is kept, so the views are looked up on every bind.
		TextView nameText = (TextView) convertView.findViewById(R.id.deductionNameText);
		TextView nameText2 = (TextView) convertView.findViewById(R.id.deductionNameText2);
		ImageView nameHelpImage = (ImageView) convertView.findViewById(R.id.deductionNameHelpImage);

		if (items.get(position).equals("1")) {
			nameText.setText("个人账户");
			nameText2.setVisibility(View.GONE);
			nameHelpImage.setVisibility(View.GONE);
		} else if (items.get(position).equals("3")) { // 芝麻信用.免充值
			if (null != AppState.alipayScoreInfo) {// 已开通
				// All three flags must equal "true", case ignored, for the opened state with the
				// cancel link; anything else shows the not-opened row.
				if ("true".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())
						&& "true".equalsIgnoreCase(AppState.alipayScoreInfo.getWithhold())
						&& "true".equalsIgnoreCase(AppState.alipayScoreInfo.getRiskManage())) {
					nameText.setText("芝麻信用·免充值");// 已开通

					// 去解约的点击事件
					nameText2.setText("去解约");
					nameText2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					nameText2.getPaint().setAntiAlias(true);
					nameText2.setVisibility(View.VISIBLE);
					nameText2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.showTipDialog();
						}
					});
				} else {
					nameHelpImage.setVisibility(View.GONE);
					showNotOpened(nameText, nameText2);
				}

				// Checked after the block above, so an authorized account with a failed risk check
				// overrides whichever title was set, hides the link and shows the help icon that
				// leads to the failure screen.
				if ("true".equalsIgnoreCase(AppState.alipayScoreInfo.getAuthorized())
						&& "false".equalsIgnoreCase(AppState.alipayScoreInfo.getRiskManage())) {
					nameText.setText("芝麻信用·免充值(风控未通过)");
					nameHelpImage.setVisibility(View.VISIBLE);
					nameText2.setVisibility(View.GONE);
					nameHelpImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.startNextActivity(null, AliAntFailActivity.class);
						}
					});
				} else {
					nameHelpImage.setVisibility(View.GONE);
				}
			} else {// 未开通
				showNotOpened(nameText, nameText2);
			}

		} else if (items.get(position).equals("2")) {
			nameText.setText("企业账户");
			nameText2.setVisibility(View.GONE);
			nameHelpImage.setVisibility(View.GONE);

		} else if (items.get(position).equals("4")) {
			nameText.setText("第三方账户");
			nameText2.setVisibility(View.GONE);
			nameHelpImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** The "not opened" row: its title and a "去开通" link that starts opening. */
	private void showNotOpened(TextView nameText, TextView nameText2) {
		nameText.setText("芝麻信用·免充值(未开通)");

		nameText2.setText("去开通");
		nameText2.setVisibility(View.VISIBLE);
		nameText2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		nameText2.getPaint().setAntiAlias(true);
		nameText2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows loading before starting the opening screen for a result under request code
				// 101, which comes back through the activity's result callback.
				activity.showLoading();
				activity.startNextActivityForResult(null, AliAntStartActivity.class, 101);
			}
		});
	}
}
