/*
 * Shows a charging-pile owner the reservations they have received, as a paged list fetched from
 * the server and filtered by an order-state code chosen in a slide-down popup. Each fetch goes
 * through loadOrders, which posts the page number, a page size of 20 and the state code, and the
 * answer arrives in callJsonBack under request code 200. The fields pageIndex, orderState,
 * isRefreshing and popupShown are shared state. Pull-to-refresh, load-more, the filter buttons and
 * a detail screen that reports back all change this state before requesting a page. A failed
 * request is handled in requestJsonOnError.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChargingPileOrderMessageAdapter;
import com.zenvonex.teld.app.bean.ChargePileOrderMessageModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电桩所有者预约
 */
public class ChargingPileOrderMessageActivity extends ActionBarActivity
		implements View.OnClickListener, XListView.XListViewListener {

	private XListView orderListView;// 订单列表
	private ChargingPileOrderMessageAdapter orderAdapter;// 订单列表
	private Button allButton;// 全部
	private Button rechargeButton;
	private Button giveMeRechargeButton;// 给我充值
	private Button giveToRechargeButton;// 给别人充值
	private Button allOccupyButton;
	private Button rechargeOccupyButton;// 充电占用
	/**
	 * Read only in requestJsonOnError, where false marks a load-more whose page number must be
	 * stepped back on failure.
	 */
	private boolean isRefreshing = true;// 是否为刷新操作
	private boolean loaded = false;// 是否加载过

	private Bundle extras;
	/**
	 * 总页数
	 */
	private int pageCount;
	/**
	 * 当前页
	 */
	private int pageIndex = 1;
	/**
	 * Holds the six filter buttons; it is slid in and out by animIn and slideOutPopup.
	 */
	LinearLayout popupLayout;
	/**
	 * Half-transparent mask behind the popup; it is faded in and out together with popupLayout.
	 */
	RelativeLayout popupMaskLayout;
	/**
	 * Tracks whether the popup is open, so the top-bar button and the tap on the mask can toggle
	 * it or close it.
	 */
	private boolean popupShown = false;
	/**
	 * The state code sent with every request; each filter button sets its own value and resets
	 * paging to page 1.
	 */
	private String orderState = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置view
		setContentView(R.layout.activity_charging_pile_message);
		// initViews must run before skinConfig and loadOrders, because both use the buttons and
		// the list view that it looks up.
		initViews();
		setAnimProsgressFlag(false);
		// The first request runs without list animations; the base layout's loading view is shown
		// instead.
		setAnimLoadingFlag(true);
		teldBaseLayout.showLoading();
		loaded = true;
		skinConfig();
		extras = getIntent().getExtras();
		// When started with isMainJump, the screen opens on the same filter the recharge button
		// selects: state "01" and that button highlighted instead of "all".
		if (extras != null && extras.getBoolean("isMainJump")) {
			orderState = "01";
			loadOrders(false, false, orderState);
			allButton.setSelected(false);
			rechargeButton.setSelected(true);
		} else {
			loadOrders(false, false, orderState);
		}
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		// Sets the title and shows the right-hand top-bar button as the "筛选" toggle for the filter
		// popup.
		TeldAppUtils.setupTopBar(this, "收到的预约");
        Button  topbarBtn = (Button) findViewById(R.id.topbar_rightbtn);
        topbarBtn.setVisibility(View.VISIBLE);
        topbarBtn.setText("筛选");
		allButton = (Button) findViewById(R.id.all);
		allButton.setSelected(true);
		rechargeButton = (Button) findViewById(R.id.recharge);
		giveMeRechargeButton = (Button) findViewById(R.id.giveme_recharge);
		giveToRechargeButton = (Button) findViewById(R.id.giveto_recharge);
		allOccupyButton = (Button) findViewById(R.id.all_occupy);
		rechargeOccupyButton = (Button) findViewById(R.id.recharge_occupy);
		popupLayout = (LinearLayout) findViewById(R.id.layout_add_pop);
		popupMaskLayout = (RelativeLayout) findViewById(R.id.layout_add_pop_alpha);
		// A tap on the mask area closes the popup only if it is open, using the same animations as
		// the top-bar toggle.
		findViewById(R.id.layout_add_coupons_alpha_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupShown) {
							popupShown = false;
							slideOutPopup(popupLayout);
							fadeOutMask(popupMaskLayout);
						}
					}
				});
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				popupLayout.setVisibility(View.GONE);
				popupMaskLayout.setVisibility(View.GONE);
			}
		}, 200);
		orderListView = (XListView) findViewById(R.id.order_message_list);
		orderListView.setPullLoadEnable(true);// 上拉加载
		orderListView.setXListViewListener(this);
		orderListView.setPullRefreshEnable(true);// 下拉刷新
		orderAdapter = new ChargingPileOrderMessageAdapter(this);
		orderListView.setAdapter(orderAdapter);
		// The click position is shifted down by one before indexing messages. Position 0, or a
		// shifted index at or past the end of the list, opens nothing.
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position - 1 >= 0
						&& position - 1 < orderAdapter.messages.size()) {
					ChargePileOrderMessageModel pileModle = orderAdapter.messages
							.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pileModle", pileModle);
					// Request code 1000 is the one onActivityResult checks; the detail screen can
					// ask for a reload through the refreshFlag extra.
					startNextActivityForResult(bundle,
							PileOwerOrderDetailsActivity.class, 1000);
				}
			}
		});
		topbarBtn.setOnClickListener(this);
		allButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		giveMeRechargeButton.setOnClickListener(this);
		giveToRechargeButton.setOnClickListener(this);
		allOccupyButton.setOnClickListener(this);
		rechargeOccupyButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the detail screen that come back with data are handled. Other results
		// fall straight through to the base class.
		if (data != null && requestCode == 1000) {
			Bundle extras = data.getExtras();
			if (extras != null && extras.getBoolean("refreshFlag")) {
				// Reloads from page 1 so the returned page replaces the list.
				pageIndex = 1;
				loadOrders(true, true, orderState);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从服务器获取订单列表
	 */
	private void loadOrders(boolean isAnimLoading, boolean isAnimProgress,
			String state) {
		// Sets the loading flag before the request is sent, so the base class knows whether to
		// animate this load.
		setAnimLoadingFlag(isAnimLoading);
		setAnimProsgressFlag(animLoadingFlag);
		WebHelper helper = new WebHelper();
		helper.setServiceIp(UrlConfig.basesgUrl);
		// Uses POST with a session id added by the helper. The filter travels as one JSON string
		// parameter named "filter".
		helper.setModule("api/invoke?SID=BaseApi-GetPersonalReservationsForMain");
		helper.setMethod(WebHelper.WebMethod.POST);
		helper.setNeedSIDFlag(1);
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject filter = new JSONObject();
		filter.put("rows", "20");
		// page comes from pageIndex, which onRefresh, onLoadMore, the filter buttons and
		// onActivityResult set before calling here.
		filter.put("page", "" + pageIndex);
		filter.put("orderState", state);
		params.add(new WebParam("filter", filter.toJSONString()));
		// 200 is the request code that callJsonBack switches on to route the reply.
		connWebService(helper, params, 200);
	}

	@Override
	public void callJsonBack(String strjson, int reqCode) {
		BaseBean baseBean = null;
		switch (reqCode) {
		case 200:
			baseBean = TeldAppUtils.parseBaseBean(strjson);
			// State "1" is the only success. Any other state stops both list animations, disables
			// load-more and hands the raw reply to checkResponse.
			if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
				orderListView.stopRefresh();
				orderListView.stopLoadMore();
				JSONObject jsonObject = JSONObject.parseObject(baseBean
						.getData());
				String total = jsonObject.getString("pageCount").toString();
				String pageNum = jsonObject.getString("pageNum").toString();
				// Page number 1 in the reply clears the list, so a refresh or a filter change
				// replaces the rows instead of appending to them.
				if (TextUtils.equals(pageNum, "1")) {
					orderAdapter.messages.clear();
				}
				// A reply with no rows adds nothing, but it still updates the paging flags below.
				if (jsonObject.getString("rows") != null) {
					List<ChargePileOrderMessageModel> lists = JSONObject
							.parseArray(
									jsonObject.getString("rows").toString(),
									ChargePileOrderMessageModel.class);
					orderAdapter.messages.addAll(lists);
				}
				// An empty list turns load-more off, so pulling up does nothing until the rows are
				// refreshed.
				if (orderAdapter.messages.size() <= 0)// 没有数据
					orderListView.setPullLoadEnable(false);
				else
					orderListView.setPullLoadEnable(true);
				orderAdapter.notifyDataSetChanged();
				try {
					// If pageCount cannot be parsed, the earlier value is kept. Before any good
					// reply that is 0, so page 1 would count as the last page.
					pageCount = Integer.valueOf(total);
				} catch (Exception e) {
				}
				// Compares the locally requested page with the server's page count. For example,
				// pageIndex 3 with pageCount 3 marks no more data, while pageIndex 2 keeps
				// load-more open.
				if (pageIndex >= pageCount)// 到底了
					orderListView.setNoMoreDataFlag(true);
				else
					orderListView.setNoMoreDataFlag(false);
				// Scrolls back to the top only when the first page replaced the list. Appended
				// pages keep the current scroll position.
				if (TextUtils.equals(pageNum, "1")) {
					orderListView.setSelection(0);
				}
			} else {
				orderListView.stopRefresh();
				orderListView.stopLoadMore();
				orderListView.setPullLoadEnable(false);
				TeldAppUtils.checkResponse(this, strjson);
				return;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Always finishes with RESULT_OK and an empty intent, so the caller sees success on back.
		setResult(RESULT_OK, new Intent());
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top-bar button toggles the popup. It slides in with the mask fading to half opacity,
		// or slides out with the mask fading away.
		case R.id.topbar_rightbtn:
			if(popupShown){
				popupShown = false;
				slideOutPopup(popupLayout);
				fadeOutMask(popupMaskLayout);
			}else{
				popupShown = true;
				animIn(popupLayout);
				animAlphaIn(popupMaskLayout);
			}
			break;
		// Each filter case highlights its own button and clears the other five. It closes the
		// popup, stores its state code, resets paging to page 1 and reloads with animations. The
		// codes are "" for all, then "01", "02", "03", "04" and "06".
		case R.id.all:
			allButton.setSelected(true);
			rechargeButton.setSelected(false);
			giveMeRechargeButton.setSelected(false);
			giveToRechargeButton.setSelected(false);
			allOccupyButton.setSelected(false);
			rechargeOccupyButton.setSelected(false);
			popupShown = false;
			slideOutPopup(popupLayout);
			fadeOutMask(popupMaskLayout);
			orderState = "";
			pageIndex = 1;
			loadOrders(true, true, orderState);
			break;
		case R.id.recharge:
			allButton.setSelected(false);
			rechargeButton.setSelected(true);
			giveMeRechargeButton.setSelected(false);
			giveToRechargeButton.setSelected(false);
			allOccupyButton.setSelected(false);
			rechargeOccupyButton.setSelected(false);
			popupShown = false;
			slideOutPopup(popupLayout);
			fadeOutMask(popupMaskLayout);
			orderState = "01";
			pageIndex = 1;
			loadOrders(true, true, orderState);
			break;
		case R.id.giveme_recharge:
			allButton.setSelected(false);
			rechargeButton.setSelected(false);
			giveMeRechargeButton.setSelected(true);
			giveToRechargeButton.setSelected(false);
			allOccupyButton.setSelected(false);
			rechargeOccupyButton.setSelected(false);
			popupShown = false;
			slideOutPopup(popupLayout);
			fadeOutMask(popupMaskLayout);
			orderState = "02";
			pageIndex = 1;
			loadOrders(true, true, orderState);
			break;
		case R.id.giveto_recharge:
			allButton.setSelected(false);
			rechargeButton.setSelected(false);
			giveMeRechargeButton.setSelected(false);
			giveToRechargeButton.setSelected(true);
			allOccupyButton.setSelected(false);
			rechargeOccupyButton.setSelected(false);
			popupShown = false;
			slideOutPopup(popupLayout);
			fadeOutMask(popupMaskLayout);
			orderState = "03";
			pageIndex = 1;
			loadOrders(true, true, orderState);
			break;
		case R.id.all_occupy:
			allButton.setSelected(false);
			rechargeButton.setSelected(false);
			giveMeRechargeButton.setSelected(false);
			giveToRechargeButton.setSelected(false);
			allOccupyButton.setSelected(true);
			rechargeOccupyButton.setSelected(false);
			popupShown = false;
			slideOutPopup(popupLayout);
			fadeOutMask(popupMaskLayout);
			orderState = "04";
			pageIndex = 1;
			loadOrders(true, true, orderState);
			break;
		case R.id.recharge_occupy:
			allButton.setSelected(false);
			rechargeButton.setSelected(false);
			giveMeRechargeButton.setSelected(false);
			giveToRechargeButton.setSelected(false);
			allOccupyButton.setSelected(false);
			rechargeOccupyButton.setSelected(true);
			popupShown = false;
			slideOutPopup(popupLayout);
			fadeOutMask(popupMaskLayout);
			orderState = "06";
			pageIndex = 1;
			loadOrders(true, true, orderState);
			break;
		}
	}

	@Override
	public void configActionBar() {
		// Offsets the base class's loading animation by 50 dp, converted to pixels, in the first
		// margin argument, and turns on its failure view.
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimLoadingFailureFlag(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void skinConfig() {
		// The list view gets the skin type directly. The buttons only change for types 1 and 2,
		// which share the text colours and differ in background drawable. Any other value keeps
		// the layout's defaults.
		orderListView.applySkin(AppState.skinType);
		switch (AppState.skinType) {
		case 1:
			allButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			allButton.setBackgroundResource(R.drawable.skin1_recharge_way);
			rechargeButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			rechargeButton.setBackgroundResource(R.drawable.skin1_recharge_way);
			giveMeRechargeButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			giveMeRechargeButton
					.setBackgroundResource(R.drawable.skin1_recharge_way);
			giveToRechargeButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			giveToRechargeButton
					.setBackgroundResource(R.drawable.skin1_recharge_way);
			allOccupyButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			allOccupyButton.setBackgroundResource(R.drawable.skin1_recharge_way);
			rechargeOccupyButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			rechargeOccupyButton
					.setBackgroundResource(R.drawable.skin1_recharge_way);
			break;
		case 2:
			allButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			allButton.setBackgroundResource(R.drawable.skin2_recharge_way);
			rechargeButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			rechargeButton.setBackgroundResource(R.drawable.skin2_recharge_way);
			giveMeRechargeButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			giveMeRechargeButton
					.setBackgroundResource(R.drawable.skin2_recharge_way);
			giveToRechargeButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			giveToRechargeButton
					.setBackgroundResource(R.drawable.skin2_recharge_way);
			allOccupyButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			allOccupyButton.setBackgroundResource(R.drawable.skin2_recharge_way);
			rechargeOccupyButton.setTextColor(getResources().getColorStateList(
					R.color.skin1_recharge_textcolor));
			rechargeOccupyButton
					.setBackgroundResource(R.drawable.skin2_recharge_way);
			break;
		}

	}

	@Override
	public void onRefresh() {
		// A pull-down refresh always starts over at page 1 with the current filter, and is marked
		// as a refresh so a failure does not change pageIndex.
		pageIndex = 1;
		isRefreshing = true;
		loadOrders(false, false, orderState);
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		// pageIndex is advanced before the request and rolled back in requestJsonOnError if the
		// request fails, so the next load-more asks for the same page again.
		pageIndex++;
		loadOrders(false, false, orderState);
	}

	@Override
	public void requestJsonOnError(int reqCode, WebListAsset response) {
		// After the base class's error handling, both animation flags are cleared and the list's
		// refresh and load-more spinners are stopped, so the list can be pulled again.
		super.requestJsonOnError(reqCode, response);
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		// A failed load-more steps pageIndex back so the same page is requested next time.
		if (!isRefreshing && pageIndex > 1) {
			pageIndex--;
		}
	}

	private void slideOutPopup(final View view) {// 弹出窗口从下往上滑出动画
		AnimationSet as = new AnimationSet(true);
        // Moves the popup from its own position up by its full height (0 to -1.0 relative to
        // itself) over 300 ms. fillAfter keeps it in the end position.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,-1.0f);
        ta.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                // Hides popupLayout and its six filter buttons at the end, whatever view was
                // animated, so they cannot be tapped while the popup is closed.
                popupLayout.setVisibility(View.GONE);
                popupLayout.findViewById(R.id.all).setVisibility(View.GONE);
                popupLayout.findViewById(R.id.recharge).setVisibility(View.GONE);
                popupLayout.findViewById(R.id.giveme_recharge).setVisibility(View.GONE);
                popupLayout.findViewById(R.id.giveto_recharge).setVisibility(View.GONE);
                popupLayout.findViewById(R.id.all_occupy).setVisibility(View.GONE);
                popupLayout.findViewById(R.id.recharge_occupy).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Makes the view visible at the start, so the slide can be seen even if the view
                // was hidden before.
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
            }
        });
        ta.setDuration(300);
        as.addAnimation(ta);
        as.setFillAfter(true);
        view.startAnimation(as);
	}

	private void fadeOutMask(final View view) {// 遮罩渐隐动画
		AnimationSet as = new AnimationSet(true);
        // Fades from the mask's half opacity down to fully transparent over 300 ms, the reverse of
        // animAlphaIn.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 0.0f);
        aa.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                view.setEnabled(false);
                view.setVisibility(View.GONE);
                // When the faded view is the mask, the tap-catching button on it is also hidden,
                // so taps stop reaching its close handler.
                if (view.getId() == popupMaskLayout.getId()) {
                    findViewById(R.id.layout_add_coupons_alpha_btn).setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
            }
        });
        aa.setDuration(300);
        as.addAnimation(aa);
        as.setFillAfter(true);
        view.startAnimation(as);
	}
	
	/**
	 * Slides the view down from one full height above into place (-1 to 0 relative to itself) over
	 * 300 ms. At the start it makes popupLayout's six filter buttons visible again, undoing
	 * slideOutPopup.
	 */
	public void animIn(final View view) {
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,0.0f);
        ta.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
                popupLayout.findViewById(R.id.all).setVisibility(View.VISIBLE);
                popupLayout.findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                popupLayout.findViewById(R.id.giveme_recharge).setVisibility(View.VISIBLE);
                popupLayout.findViewById(R.id.giveto_recharge).setVisibility(View.VISIBLE);
                popupLayout.findViewById(R.id.all_occupy).setVisibility(View.VISIBLE);
                popupLayout.findViewById(R.id.recharge_occupy).setVisibility(View.VISIBLE);
            }
        });
        ta.setDuration(300);
        as.addAnimation(ta);
        as.setFillAfter(true);
        view.startAnimation(as);
    }

    /**
     * Fades the view from transparent to half opacity over 300 ms. When the view is the mask, it
     * also shows the tap-catching button, so a tap outside the popup closes it.
     */
    public void animAlphaIn(final View view) {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 0.5f);
        aa.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);

                if (view.getId() == popupMaskLayout.getId()) {
                    findViewById(R.id.layout_add_coupons_alpha_btn).setVisibility(View.VISIBLE);
                }
            }
        });
        aa.setDuration(300);
        as.addAnimation(aa);
        as.setFillAfter(true);
        view.startAnimation(as);
    }
    
}
