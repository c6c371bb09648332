/*
 * Shows the coupons that can be chosen for an order in two swipeable tabs, usable at page 0 and
 * not usable at page 1, and carries the order data from the launching intent into coupon list
 * queries. initViews reads the intent extras, builds the pager and calls skinConfig to highlight
 * the starting tab; after that, swipes and tab taps restyle the tab headers in the same way.
 * requestCoupons posts a query tagged with a request code, and callJsonBack uses that code to
 * clear a loading flag and pass the JSON to the matching fragment. The public fields hold state
 * that code with a reference to the activity can read and set.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PageFragmentAdapter;
import com.zenvonex.teld.app.fragment.ChoiceCouponNoUsableFragment;
import com.zenvonex.teld.app.fragment.ChoiceCouponUsableFragment;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 选择优惠券列表
 * 
 */
public class ChoiceCouponsMainActivity extends ActionBarActivity {

	private TextView usableText;
	private TextView noUsableText;
	private ImageView usableImage;
	private ImageView noUsableImage;
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private ChoiceCouponUsableFragment usableFragment;
	private ChoiceCouponNoUsableFragment noUsableFragment;
	private boolean backHandled = false;
	/**
	 * Public and mutable, so these values are shared with any code holding this activity; the
	 * loaded, loading and count fields are plain flags and totals.
	 */
	public String companyId = "";
	public String couponsId = "";
	public boolean usableLoaded = false;
	public boolean noUsableLoaded = false;
	public int usableCount = 0;
	public int noUsableCount = 0;
	public boolean noUsableLoading = false;
	public boolean usableLoading = false;
	private String terminalCode;
	// 选中标识
	private int couponIndex;
	private String voucherId;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choicecoupons_main);
		uMengNoFragmentFlag = false;
		setAnimMagin(TeldUtils.dp2px(91.0F), 0, 0, 0);
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(true);
		// The loading view is shown before initViews builds the pager, so the flags set just above
		// apply to it.
		teldBaseLayout.showLoading();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void configActionBar() {

	}

	private void initViews() {
		TeldAppUtils.setupTopBar(this, "选择优惠券");

		// getExtras() must not be null here; a missing string extra leaves its field null, and a
		// missing "coupon" int gives 0, the usable tab.
		companyId = getIntent().getExtras().getString("companyId");
		terminalCode = getIntent().getExtras().getString("terminalCode");
		couponsId = getIntent().getExtras().getString("couponsId");
		voucherId = getIntent().getExtras().getString("voucherId");
		couponIndex = getIntent().getExtras().getInt("coupon");
		orderId = getIntent().getExtras().getString("orderId");

		usableText = (TextView) this.findViewById(R.id.choiceCouponsUsableText);
		noUsableText = (TextView) this
				.findViewById(R.id.choiceCouponsNoUsableText);
		usableImage = (ImageView) this
				.findViewById(R.id.choiceCouponsUsableImage);
		noUsableImage = (ImageView) this
				.findViewById(R.id.choiceCouponsNoUsableImage);
		usableText.setOnClickListener(new TabClickListener(0));
		noUsableText.setOnClickListener(new TabClickListener(1));

		viewPager = (ViewPager) this.findViewById(R.id.choiceCouponsPager);
		fragments = new ArrayList<Fragment>();
		// Both fragments get this activity in their constructor, which is how they reach the
		// public fields and methods here.
		noUsableFragment = new ChoiceCouponNoUsableFragment(this);

		usableFragment = new ChoiceCouponUsableFragment(this);
		// After a restart the pager shows the restored tabs, so answers go to those.
		for (Fragment restored : getSupportFragmentManager().getFragments()) {
			if (restored instanceof ChoiceCouponNoUsableFragment) noUsableFragment = (ChoiceCouponNoUsableFragment) restored;
			if (restored instanceof ChoiceCouponUsableFragment) usableFragment = (ChoiceCouponUsableFragment) restored;
		}
		// List order fixes page indices: 0 is usable and 1 is not usable, matching
		// TabClickListener, onPageSelected and request codes 12 and 11.
		fragments.add(usableFragment);
		fragments.add(noUsableFragment);
		viewPager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(), fragments));
		// setCurrentItem runs before the page listener is attached, so no onPageSelected fires for
		// the first page; skinConfig below paints that first highlight from couponIndex.
		viewPager.setCurrentItem(couponIndex);
		// With only two pages, any limit of 1 or more keeps both fragments alive, so swiping never
		// destroys a tab.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		skinConfig();
	}

	public void setUsableTitle(String title) {
		// For example, title "3" shows as "可用优惠券(3)"; the count text is passed in already
		// formatted.
		usableText.setText("可用优惠券(" + title + ")");
	}

	public void setNoUsableTitle(String title) {
		noUsableText.setText("不可用优惠券(" + title + ")");
	}

	/**
	 * 处理按键事件
	 * 
	 */
	@Override
	public void onBackPressed() {
		// When backHandled is true the press is used up and the flag reset, so only the next press
		// leaves the screen.
		if (backHandled) {
			backHandled = false;
		} else {
			super.onBackPressed();
			// The left-to-right transition is set after super.onBackPressed, replacing the default
			// exit animation.
			overridePendingTransition(R.anim.enter_lefttoright,
					R.anim.exit_lefttoright);
			finish();
		}
	}

	@Override
	public void skinConfig() {
		// 主题配置
		if (couponIndex == 0) {
			noUsableText.setTextColor(getBaseContext().getResources().getColor(
					R.color.my_coupons_grey));
			noUsableImage.setVisibility(View.INVISIBLE);
			usableImage.setVisibility(View.VISIBLE);
			if (AppState.skinType == 1) {
				usableImage.setBackgroundColor(getBaseContext().getResources()
						.getColor(R.color.skin1));
				usableText.setTextColor(getBaseContext().getResources()
						.getColor(R.color.skin1));
			} else {
				usableImage.setBackgroundColor(getBaseContext().getResources()
						.getColor(R.color.skin2));
				usableText.setTextColor(getBaseContext().getResources()
						.getColor(R.color.skin2));
			}
		} else {
			usableText.setTextColor(getBaseContext().getResources().getColor(
					R.color.my_coupons_grey));
			usableImage.setVisibility(View.INVISIBLE);
			noUsableImage.setVisibility(View.VISIBLE);
			if (AppState.skinType == 1) {
				noUsableImage.setBackgroundColor(getBaseContext()
						.getResources().getColor(R.color.skin1));
				noUsableText.setTextColor(getBaseContext().getResources()
						.getColor(R.color.skin1));
			} else {
				noUsableImage.setBackgroundColor(getBaseContext()
						.getResources().getColor(R.color.skin2));
				noUsableText.setTextColor(getBaseContext().getResources()
						.getColor(R.color.skin2));
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Repeats the skinConfig styling for the page that was swiped to; positions other than
			// 0 and 1 change nothing.
			switch (position) {
			case 0:
				usableImage.setVisibility(View.VISIBLE);
				noUsableImage.setVisibility(View.INVISIBLE);
				// 优惠券主题配置
				noUsableText.setTextColor(getResources().getColor(
						R.color.my_coupons_grey));
				if (AppState.skinType == 1) {
					usableImage.setBackgroundColor(getBaseContext()
							.getResources().getColor(R.color.skin1));
					usableText.setTextColor(getResources().getColor(
							R.color.skin1));
				} else {
					usableImage.setBackgroundColor(getBaseContext()
							.getResources().getColor(R.color.skin2));
					usableText.setTextColor(getResources().getColor(
							R.color.skin2));
				}
				break;
			case 1:
				usableImage.setVisibility(View.INVISIBLE);
				noUsableImage.setVisibility(View.VISIBLE);
				// 优惠券主题配置
				usableText.setTextColor(getResources().getColor(
						R.color.my_coupons_grey));
				if (AppState.skinType == 1) {
					noUsableImage.setBackgroundColor(getBaseContext()
							.getResources().getColor(R.color.skin1));
					noUsableText.setTextColor(getResources().getColor(
							R.color.skin1));
				} else {
					noUsableImage.setBackgroundColor(getBaseContext()
							.getResources().getColor(R.color.skin2));
					noUsableText.setTextColor(getResources().getColor(
							R.color.skin2));
				}
				break;
			}
		}
	}

	public class TabClickListener implements View.OnClickListener {

		private int position = 0;

		public TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Styles the headers at once and then moves the pager; if the page changes,
			// onPageSelected applies the same styling again, and if it is already showing, only
			// this styling runs.
			switch (position) {
			case 0:
				usableImage.setVisibility(View.VISIBLE);
				noUsableImage.setVisibility(View.INVISIBLE);
				// 优惠券主题配置
				noUsableText.setTextColor(getResources().getColor(
						R.color.my_coupons_grey));
				if (AppState.skinType == 1) {
					usableImage.setBackgroundColor(getBaseContext()
							.getResources().getColor(R.color.skin1));
					usableText.setTextColor(getResources().getColor(
							R.color.skin1));
				} else {
					usableImage.setBackgroundColor(getBaseContext()
							.getResources().getColor(R.color.skin2));
					usableText.setTextColor(getResources().getColor(
							R.color.skin2));
				}
				break;
			case 1:
				usableImage.setVisibility(View.INVISIBLE);
				noUsableImage.setVisibility(View.VISIBLE);
				// 优惠券主题配置
				usableText.setTextColor(getResources().getColor(
						R.color.my_coupons_grey));
				if (AppState.skinType == 1) {
					noUsableImage.setBackgroundColor(getBaseContext()
							.getResources().getColor(R.color.skin1));
					noUsableText.setTextColor(getResources().getColor(
							R.color.skin1));
				} else {
					noUsableImage.setBackgroundColor(getBaseContext()
							.getResources().getColor(R.color.skin2));
					noUsableText.setTextColor(getResources().getColor(
							R.color.skin2));
				}
				break;
			default:
				break;
			}
			// Runs for any position, including one that matched no case above.
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * 查询当前订单可选的优惠券列表
	 */
	public void requestCoupons(String state, int requestCode, boolean showProsgress, int couponPosition) {
		// 设置父Activity动画状态
		setAnimProsgressFlag(false);
		// showProsgress decides whether the parent's loading animation plays during this request.
		setAnimLoadingFlag(showProsgress);
		WebHelper wh = new WebHelper();
		wh.setServiceIp(UrlConfig.vsmsgUrl);
		// The service id is part of the module path and the request is sent as a POST.
		wh.setModule("api/invoke?SID=VSM-GetCouponForVoucher");
		wh.setMethod(WebHelper.WebMethod.POST);
		wh.setNeedSIDFlag(1);
		List<WebParam> wpList = new ArrayList<WebParam>();
		wpList.add(new WebParam("companyId", companyId));
		wpList.add(new WebParam("terminalCode", terminalCode));
		wpList.add(new WebParam("orderId", orderId));
		wpList.add(new WebParam("cardsId", voucherId));
		// state is sent as the query "type", which selects which coupon list the server returns.
		wpList.add(new WebParam("type", state));
		wpList.add(new WebParam("plateform", "app"));

		// requestCode travels with the request and comes back through requestJsonOnSucceed, where
		// callJsonBack uses it to pick the target fragment.
		connWebService(wh, wpList, requestCode);
	}

	@Override
	public void requestJsonOnSucceed(String result, int requestCode) {
		// Every successful JSON reply is routed through callJsonBack, so request-code handling
		// lives in one place.
		callJsonBack(result, requestCode);
	}

	@Override
	public void callJsonBack(String result, int requestCode) {
		switch (requestCode) {
		case 11:
			// Each loading flag is cleared before its fragment handles the reply; code 11 also
			// passes the request code on, and code 12 does not.
			noUsableLoading = false;
			noUsableFragment.handleResult(result, requestCode);
			break;
		case 12:
			usableLoading = false;
			usableFragment.handleResult(result);
			break;
		// Replies with any other code are dropped, and neither loading flag changes.
		default:
			break;
		}
	}

}
