/*
 * Shows one card per enterprise account with its company name, balance, available credit and card
 * and coupon counts, and turns taps on each block into navigation. Balance and credit taps build a
 * URL through UrlConfig and open it in WebViewActivity via startWebView, while the voucher and
 * coupons blocks start their own activities with the company name and ID. The list passed to the
 * constructor is read by position on each bind and on each click. Steps that need an
 * ActionBarActivity happen only when the context is one.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyCouponsMainActivity;
import com.zenvonex.teld.app.activity.MyVoucherMainActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.bean.EnterpriseAccount;
import com.zenvonex.teld.app.utils.UrlConfig;

import java.util.List;

public class EnterpriseAccountAdapter extends BaseAdapter
{

	private Context context;
	private List<EnterpriseAccount> enterpriseAccounts;

	public EnterpriseAccountAdapter (Context context,List<EnterpriseAccount> enterpriseAccounts)
	{
		this.context = context;
		this.enterpriseAccounts = enterpriseAccounts;
	}

	@Override
	public int getCount()
	{
		return enterpriseAccounts.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer; getItemId returns the same number.
	 */
	@Override
	public Object getItem(int arg0)
	{
		return arg0;
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so the ViewHolder here only
	 * groups the lookups for this one bind.
	 */
	@Override
	public View getView (final int position, View convertView, ViewGroup arg2)
	{
		final ViewHolder viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_enterprise_item, arg2, false);
		viewHolder.companyNameText = (TextView) convertView.findViewById(R.id.company_name);
		viewHolder.balanceText = (TextView) convertView.findViewById(R.id.balance_money_num);
		viewHolder.remainingCreditText = (TextView) convertView.findViewById(R.id.remaining_num);
		viewHolder.cardNumText = (TextView) convertView.findViewById(R.id.coupons_num);
		viewHolder.balanceLayout = (LinearLayout) convertView.findViewById(R.id.linear_my_balance);
		viewHolder.iusoLayout = (LinearLayout) convertView.findViewById(R.id.linear_my_iuso);
		viewHolder.voucherLayout = (LinearLayout) convertView.findViewById(R.id.linear_my_coup);
		viewHolder.couponsLayout = (LinearLayout) convertView.findViewById(R.id.linear_my_coupons);
		viewHolder.couponNumText = (TextView) convertView.findViewById(R.id.coupons_num_text);
		viewHolder.companyNameText.setText(enterpriseAccounts.get(position).getCompanyName());
		viewHolder.balanceText.setText(enterpriseAccounts.get(position).getBalance()+"");
		
		try {
			// Available credit above 100000000 is replaced by a fixed text instead of the number,
			// e.g. "250.5" parses to 250.5 and is shown as is, while "200000000" is above the
			// limit. A value that cannot be parsed, or a null one, throws inside the try and the
			// raw string is shown instead.
			if(Double.parseDouble(enterpriseAccounts.get(position).getCreditAvailableMoney())>100000000){
				viewHolder.remainingCreditText.setText("");
			}else{
				viewHolder.remainingCreditText.setText(enterpriseAccounts.get(position).getCreditAvailableMoney()+"");
			}
		}catch (Exception e) {
			e.printStackTrace();
			viewHolder.remainingCreditText.setText(enterpriseAccounts.get(position).getCreditAvailableMoney()+"");

		}
		viewHolder.cardNumText.setText(enterpriseAccounts.get(position).getCardNum() + "");
		viewHolder.couponNumText.setText(enterpriseAccounts.get(position).getCouponNum() + "");

		// Only a value matching the literal compared here hides the credit block together with its
		// iusoLine divider; any other value, null included, shows both.
		if(  "".equals(enterpriseAccounts.get(position).getHasCredit()) ) //没有信用额度的话 只显示余额，代金券和优惠券
		{
			viewHolder.iusoLayout.setVisibility(View.GONE);
			convertView.findViewById(R.id.iusoLine).setVisibility(View.GONE);

		}
		else
		{
			viewHolder.iusoLayout.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.iusoLine).setVisibility(View.VISIBLE);
		}


		// The charge URL is built from the balance read at click time.
		viewHolder.balanceLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url =  UrlConfig.buildChargeMoneyUrl(enterpriseAccounts.get(position).getBalance());
				startWebView(url, "");
			}
		});

		// The credit URL combines available and total credit, and the company name becomes the web
		// page title.
		viewHolder.iusoLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String remainingCredit = enterpriseAccounts.get(position).getCreditAvailableMoney();
				String totalCredit = enterpriseAccounts.get(position).getCreditAllMoney();
				String companyName = enterpriseAccounts.get(position).getCompanyName();
				String url = UrlConfig.buildCreditMoneyUrl(remainingCredit, totalCredit);
                startWebView(url, companyName);
			}
		});

		// Voucher and coupon screens receive companyName and companyID as extras; the activity
		// starts with any context, but the slide animation is applied only when the context is an
		// ActionBarActivity.
		viewHolder.voucherLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                Intent intent=new Intent(context, MyVoucherMainActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("companyName", enterpriseAccounts.get(position).getCompanyName());
                bundle.putString("companyID",enterpriseAccounts.get(position).getCompanyId());
                intent.putExtras(bundle);
                context.startActivity(intent);
				if (context instanceof ActionBarActivity)
				{
					((ActionBarActivity) context).overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				}
			}
		});

		viewHolder.couponsLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                Intent intent=new Intent(context, MyCouponsMainActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("companyName", enterpriseAccounts.get(position).getCompanyName());
                bundle.putString("companyID", enterpriseAccounts.get(position).getCompanyId());
                intent.putExtras(bundle);
                context.startActivity(intent);
				if (context instanceof ActionBarActivity)
				{
					((ActionBarActivity) context).overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
				}
			}
		});

		return convertView;
	}

    /**
     * Passes the title, a noShareFlag of true and the URL to WebViewActivity; with a context that
     * is not an ActionBarActivity nothing is started.
     */
    private void startWebView(String url, String companyName)
    {
        Bundle bundle = new Bundle();
        bundle.putString("webTitle", companyName);
        bundle.putBoolean("noShareFlag",true);
        bundle.putString("loadUrl", url);
		if (context instanceof ActionBarActivity)
		{
			((ActionBarActivity) context).startNextActivity(bundle, WebViewActivity.class);
		}
    }
	
	/**
	 * Holds the views of a single row; it is never stored as a tag, since rows are not reused.
	 */
	final class ViewHolder
	{
		private TextView companyNameText;
		private TextView balanceText;
		private TextView remainingCreditText;
		private TextView cardNumText;
		private TextView couponNumText;
		private LinearLayout balanceLayout;
		private LinearLayout iusoLayout;
		private LinearLayout voucherLayout;
		private LinearLayout couponsLayout;
	}

}
