/*
 * Shows an order's vouchers in two swipeable tabs, one for usable and one for non-usable vouchers,
 * each held by a fragment in a ViewPager. The activity reads the order context from the intent
 * extras and sends the voucher-list requests on the fragments' behalf through requestCoupon.
 * callJsonBack then routes each reply by its request id to the matching fragment. Tab headers
 * (text plus underline image) are recoloured by skin type whenever a tab is tapped or swiped to. A
 * top-right button switches the usable fragment between its list and a sort layout.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.PageFragmentAdapter;
import com.zenvonex.teld.app.bean.UseCoupon;
import com.zenvonex.teld.app.fragment.ChoiceVolumeNoUsableFragment;
import com.zenvonex.teld.app.fragment.ChoiceVolumeUsableFragment;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChoiceVolumeMainActivity extends ActionBarActivity {

	private List<Fragment> fragments;

	private ViewPager pager;
	
	private ChoiceVolumeUsableFragment usableFragment;
	
	private ChoiceVolumeNoUsableFragment noUsableFragment;
	
	private TextView usableText, noUsableText;
	
	private ImageView usableImage, noUsableImage;
	
	/**
	 * Launch tab taken from the "coupon" extra: 0 opens the usable page, and skinConfig treats any
	 * other value as the non-usable tab.
	 */
	private int couponTab;
	
	public String cardId;
	private String terminalCode;
	public String companyId="";
	private String couponId="";
	private String orderId="";
	public ArrayList<UseCoupon> coupons = new ArrayList<UseCoupon>();
	
	private Button rightButton;
	/**
	 * False while the usable list is shown, true while the sort layout replaces it; flipped only
	 * by the right button's click handler.
	 */
	private boolean editMode = false;
	
	public boolean usableLoaded = false;
	public boolean noUsableLoaded = false;
	
	public int usableCount = 0;
	public int noUsableCount = 0;
	
	public boolean noUsableLoading = false;
	public boolean usableLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        uMengNoFragmentFlag = false;
		setContentView(R.layout.activity_choicevolume_main);
		setAnimMagin(TeldUtils.dp2px(91.0F), 0, 0, 0);
		setAnimProsgressFlag(false);
        setAnimLoadingFlag(true);
        // Loading is shown before the pager and fragments exist.
        teldBaseLayout.showLoading();
		initViews();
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
		TeldAppUtils.setupTopBar(this, "使用代金券");
		// Requires the launching intent to carry extras; absent keys give null strings, except
		// couponId, which defaults to an empty string, and "coupon", which defaults to 0.
		Bundle bundle = getIntent().getExtras();
		companyId = bundle.getString("companyId");
		terminalCode = bundle.getString("terminalCode");
		cardId = bundle.getString("cardID");
		orderId = bundle.getString("orderId");
		couponId = bundle.getString("couponId","");
		couponTab = bundle.getInt("coupon");
		// Replaces the field's empty list with the deserialized one, so the field is null if the
		// "couponslist" extra is absent.
		coupons = (ArrayList<UseCoupon>) bundle.getSerializable("couponslist");
		usableText = (TextView) findViewById(R.id.choiceCouponsUsableText);
		noUsableText = (TextView) findViewById(R.id.choiceCouponsNoUsableText);
		usableImage = (ImageView)findViewById(R.id.choiceCouponsUsableImage);
		noUsableImage=(ImageView)findViewById(R.id.choiceCouponsNoUsableImage);
		usableText.setOnClickListener(new TabClickListener(0));
		noUsableText.setOnClickListener(new TabClickListener(1));
		rightButton=(Button)findViewById(R.id.topbar_rightbtn);
		rightButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The first tap hides the list and selection layout and shows sortLayout. The next
				// tap restores them and calls notifyDataSetChanged so the adapter redraws its
				// rows.
				if(!editMode){
					rightButton.setText("完成");
					// Touches views owned by usableFragment, so the fragment's views must already
					// be inflated when the button is tapped.
					usableFragment.sortLayout.setVisibility(View.VISIBLE);
					usableFragment.couponListView.setVisibility(View.GONE);
					usableFragment.choiceCouLayout.setVisibility(View.GONE);
					editMode = true;
				}else{
					rightButton.setText("消费排序");
					usableFragment.sortLayout.setVisibility(View.GONE);
					usableFragment.choiceCouLayout.setVisibility(View.VISIBLE);
					usableFragment.couponListView.setVisibility(View.VISIBLE);
					usableFragment.couponAdapter.notifyDataSetChanged();
					editMode = false;
				}
			}
			
		});
		
		pager = (ViewPager) findViewById(R.id.choiceCouponsPager);
		fragments = new ArrayList<Fragment>();
		// Fresh instances are built first so a first launch, with nothing restored, still has both
		// fragments; the loop below may overwrite them.
		noUsableFragment = new ChoiceVolumeNoUsableFragment(this);
		usableFragment = new ChoiceVolumeUsableFragment(this);
		// After a restart the pager shows the restored tabs, so answers go to those.
		for (Fragment restored : getSupportFragmentManager().getFragments()) {
			if (restored instanceof ChoiceVolumeNoUsableFragment) noUsableFragment = (ChoiceVolumeNoUsableFragment) restored;
			if (restored instanceof ChoiceVolumeUsableFragment) usableFragment = (ChoiceVolumeUsableFragment) restored;
		}
		// Adding in this order fixes page 0 as usable and page 1 as non-usable, matching
		// TabClickListener indices, onPageSelected positions and couponTab.
		fragments.add(usableFragment);
		fragments.add(noUsableFragment);
		pager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(), fragments));
		// Set before the listener is attached, so the initial selection fires no onPageSelected;
		// skinConfig paints the starting header instead.
		pager.setCurrentItem(couponTab);
		// A limit of 3 with only two pages keeps both fragments alive, so swiping never destroys
		// either page's loaded list.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new PageSelectListener());
		
		skinConfig();

	}
	
	/**
	 * Sets the sort label, which is the text shown while editMode is false.
	 */
	public void showRightButton(){
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("消费排序");
	}
	
	/**
	 * When true, the next back press is consumed and only clears the flag instead of leaving the
	 * screen.
	 */
	private boolean backPending = false;
	
	@Override
	public void onBackPressed() {
		if(backPending){
			backPending = false;
			return;
		}
		super.onBackPressed();
		// Applies the left-to-right exit animation in place of the default transition.
		overridePendingTransition(R.anim.enter_lefttoright, R.anim.exit_lefttoright);
		this.finish();
	}
	
	/**
	 * Styles the header itself and then moves the pager. Tapping the tab that is already shown
	 * changes no page, so onPageSelected would not restyle it.
	 */
	public class TabClickListener implements View.OnClickListener{
		private int tabIndex = 0;

		public TabClickListener(int index){
			tabIndex = index;
		}
		
		@Override
		public void onClick(View v) {
			switch (tabIndex) {
			case 0:
				usableImage.setVisibility(View.VISIBLE);
				noUsableImage.setVisibility(View.INVISIBLE);
				// Only the other tab's text is greyed and its underline hidden; its text colour is
				// left as it was until the next selection.
				noUsableText.setTextColor(getResources().getColor(R.color.my_coupons_grey));
				rightButton.setVisibility(View.VISIBLE);
				
				// skinType 1 uses the skin1 colour; any other value falls back to skin2.
				if(AppState.skinType ==1){
					usableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin1));
					usableText.setTextColor(getResources().getColor(R.color.skin1));
				}else{
					usableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin2));
					usableText.setTextColor(getResources().getColor(R.color.skin2));					
				}
				
				break;
			case 1:
				usableImage.setVisibility(View.INVISIBLE);
				noUsableImage.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
				usableText.setTextColor(getResources().getColor(R.color.my_coupons_grey));
				
				if(AppState.skinType ==1){
					noUsableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin1));
					noUsableText.setTextColor(getResources().getColor(R.color.skin1));
				}else{
					noUsableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin2));
					noUsableText.setTextColor(getResources().getColor(R.color.skin2));					
				}
				
				break;
			}
			pager.setCurrentItem(tabIndex);
		}
		
	}
	
	/**
	 * Applies the same header styling as TabClickListener when the user swipes; the scroll
	 * callbacks are deliberately empty.
	 */
	private class PageSelectListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int paramInt) {
		}

		@Override
		public void onPageScrolled(int paramInt1, float paramFloat,int paramInt2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				usableImage.setVisibility(View.VISIBLE);
				noUsableImage.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				noUsableText.setTextColor(getResources().getColor(R.color.my_coupons_grey));
				
				if(AppState.skinType ==1){
					usableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin1));
					usableText.setTextColor(getResources().getColor(R.color.skin1));
				}else{
					usableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin2));
					usableText.setTextColor(getResources().getColor(R.color.skin2));					
				}

				break;
			case 1:
				usableImage.setVisibility(View.INVISIBLE);
				noUsableImage.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
				usableText.setTextColor(getResources().getColor(R.color.my_coupons_grey));
				
				if(AppState.skinType ==1){
					noUsableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin1));
					noUsableText.setTextColor(getResources().getColor(R.color.skin1));
				}else{
					noUsableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin2));
					noUsableText.setTextColor(getResources().getColor(R.color.skin2));					
				}
				
				break;
			}
		}
	}

	@Override
	public void skinConfig() {		
		// Uses couponTab, the launch tab, not the pager's current page, so calling it later
		// repaints the starting tab's header.
		if(couponTab==0){
			noUsableText.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
			noUsableImage.setVisibility(View.INVISIBLE);
			usableImage.setVisibility(View.VISIBLE);
			if(AppState.skinType ==1){
				usableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin1));
				usableText.setTextColor(getBaseContext().getResources().getColor(R.color.skin1));
			}else{
				usableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin2));
				usableText.setTextColor(getBaseContext().getResources().getColor(R.color.skin2));					
			}

		}else{
			usableText.setTextColor(getBaseContext().getResources().getColor(R.color.my_coupons_grey));
			usableImage.setVisibility(View.INVISIBLE);
			noUsableImage.setVisibility(View.VISIBLE);
			
			if(AppState.skinType ==1){
				noUsableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin1));
				noUsableText.setTextColor(getBaseContext().getResources().getColor(R.color.skin1));
			}else{
				noUsableImage.setBackgroundColor(getBaseContext().getResources().getColor(R.color.skin2));
				noUsableText.setTextColor(getBaseContext().getResources().getColor(R.color.skin2));					
			}
		}
	}
	
	/**
	 * Posts the order context plus couponType to the voucher service. The requestID comes back in
	 * callJsonBack to choose the fragment: 12 goes to the usable fragment and 11 to the non-usable
	 * one. For example, requestCoupon(t, 12, true) shows the loading animation, and the reply
	 * lands in usableFragment.handleResponse.
	 */
	public void requestCoupon(String couponType,int requestID,boolean loading){
		// Progress mode is off, and the loading animation follows the caller's flag, so a refresh
		// can run without the overlay.
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(loading);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.vsmsgUrl);
		helper.setModule("api/invoke?SID=VSM-GetVoucherForCoupon");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		params.add(new WebParam("companyId",companyId));
		params.add(new WebParam("terminalCode",terminalCode));
		params.add(new WebParam("orderId",orderId));
		params.add(new WebParam("couponId",couponId));
		params.add(new WebParam("type",couponType));
		params.add(new WebParam("plateform","app"));
        connWebService(helper, params,requestID);
	}
	
	/**
	 * For example, size "3" gives the header text 可用代金券(3); the count arrives already formatted as
	 * a string.
	 */
	public void setUsableTitle(String size){
		usableText.setText("可用代金券("+size+")");
	}
	
	public void setNoUsableTitle(String size){
		noUsableText.setText("不可用代金券("+size+")");
	}

    @Override
    public void requestJsonOnSucceed(String result, int requestId) {
        // Every successful reply goes through callJsonBack, so routing by request id lives in one
        // place.
        callJsonBack(result, requestId);
    }

    @Override
    public void callJsonBack(String result,int requestId) {
        // Ids other than 11 and 12 are ignored. Each matched case clears its loading flag before
        // handing the raw JSON to the fragment.
        switch (requestId) {
            case 11:
                noUsableLoading = false;
                noUsableFragment.handleResult(result);
                break;
            case 12:
                usableLoading = false;
                usableFragment.handleResponse(result);
                break;
        }
    }
}
