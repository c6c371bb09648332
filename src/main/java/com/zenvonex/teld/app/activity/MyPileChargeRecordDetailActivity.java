/*
 * Shows one charging record of a personal pile. onCreate posts the intent's order id to the
 * GetPersonalPileChareInfo service with request code 12, and callJsonBack sends the reply through
 * handleDetailResponse into fillDetail, which fills the views and colours the stop reason by its
 * code. Only for charges started after a fixed cutoff does fillDetail set up the web view and
 * start urlCheckRunnable on a new thread. That thread builds webUrl from chargeDetail, probes it
 * with a GET and posts the result to urlCheckHandler, which loads the bill or hides it.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChargeDetailTimeAdapter;
import com.zenvonex.teld.app.bean.ChargeDetialAboutTimeModel;
import com.zenvonex.teld.app.bean.MyPileChargeDetailModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.libs.util.AesUtil;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyPileChargeRecordDetailActivity extends
		BaseWebViewActivity implements OnClickListener{
	/**
	 * Read from the "id" extra in onCreate and sent as the orderId request parameter.
	 */
	private String orderId;// 订单号
	/**
	 * Copied from the record in fillDetail and dialled by the contact view's click; stays empty
	 * until a detail reply arrives.
	 */
	private String userMobile = "";// 被访者
	private String userId = "";// 被访者的ID
	/**
	 * Set in fillDetail from the record's IsDirectCurrentSubStation string and read by
	 * urlCheckRunnable to pick the last bill URL argument.
	 */
	private boolean isDirectCurrent = true;// 电站是否是直流子站
	private TeldWebView webView;// 电子账单显示
	private ProgressBar webProgressBar;// 电子账单加载进度
	private boolean hasLoaded = false;
	/**
	 * Receives the web view's content height under the key "WebViewHight" whenever a page finishes
	 * or a link is intercepted.
	 */
	private PrefStore statsRecorder;// 保存网页高度
	
	private TextView orderNumberText;//订单号
	private TextView stationNameText;//充电站名称
	private TextView terminalNoText;//充电桩编号
	private RelativeLayout terminalLayout;//充电桩布局
	private TextView parkingNoText;//车位编号
	private TextView chargeModeText;//充电方式
	private TextView chargeTimeText;//充电时间
	private TextView electricityText;//充电量
	private TextView userNameText;//用户昵称
	private TextView contactFriendsText;//联系车友
	private LinearLayout timeFrameLayout;//时间段布局
	private ListView timeFrameList;//时间段列表
	private TextView startTimeText;//开始时间
	private TextView endTimeText;//结束时间
	private TextView payStateText;//订单状态
	private TextView averagePriceText;//订单电费
	private TextView terminationStateText;//终止状态
	private RelativeLayout webViewContainer;
	private ScrollView scrollContainer;//滚动控件
	private Button copyOrderButton;//复制订单号
	
	/**
	 * Set only when the bill is to be shown, and always before urlCheckRunnable starts, because
	 * the runnable reads its order id and times.
	 */
	private MyPileChargeDetailModel chargeDetail;// 充电详情数据
	/**
	 * The parsed chargeInfo array; only its first element is ever displayed or used by the click
	 * handlers.
	 */
	private List<MyPileChargeDetailModel> chargeDetailList;

	private List<ChargeDetialAboutTimeModel> rangeChargeList = new ArrayList<ChargeDetialAboutTimeModel>();// 时间段信息数据
	/**
	 * Read from the "type" extra in onCreate.
	 */
	private int recordType = 0;// 充电记录状态
	private boolean webEnabled = true;
	private boolean pendingWebLoad = false;
	/**
	 * Cleared once the bill URL has been loaded, so a later fillDetail call does not start another
	 * URL check.
	 */
	private boolean needsWebLoad = true;// 是否需要加载电子账单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_charge_detail_info);
		statsRecorder = new PrefStore(this);
		initViews();
		// getExtras() must return a bundle, so the caller has to start this activity with extras
		// holding "id" and "type".
		orderId = getIntent().getExtras().getString("id");
		recordType = getIntent().getExtras().getInt("type");
		setAnimLoadingFailureFlag(true);
		setAnimProsgressFlag(false);
		teldBaseLayout.showLoading();
		
		EventTracker.trackEvent(this, getString(R.string.id_chargeDetail_show));
		// The reply arrives in callJsonBack with request code 12, or in requestJsonOnError.
		loadChargeDetail(orderId, true);// 加载充电信息详情
		skinConfig();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chargeDetialTerminalLayout://充电桩信息
			Bundle bundle = new Bundle();
			// Uses the first charge record, so this click needs a detail reply to have filled
			// chargeDetailList.
			bundle.putString("terminalCode", chargeDetailList.get(0).getTerminalCode());
			bundle.putString("tag","1");
			startNextActivity(bundle, TerminalDetailsActivity.class);
			break;
		case R.id.contact_car_friends://联系车友
			showCallDialog(userMobile);
			break;
		case R.id.user_name://查看评论列表
			Bundle bundle1 = new Bundle();
			bundle1.putString("UserId", userId);
			bundle1.putString("HeadImg", "");
			// Falls back to an empty nickname when no record has arrived or the first record has
			// none.
			if (null!=chargeDetailList && chargeDetailList.size()>0 && null!=chargeDetailList.get(0).getUserNickName()) {
				bundle1.putString("NickName", chargeDetailList.get(0).getUserNickName());
			}else {
				bundle1.putString("NickName", "");
			}
			startNextActivity(bundle1, MyCommentListActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 拨打电话提示框
	 * 
	 * @param mobile
	 */
	private void showCallDialog(final String mobile) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("是否拨打电话  " + mobile);
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				// ACTION_CALL dials at once rather than opening the dialer, so the app needs the
				// CALL_PHONE permission for this intent to start.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mobile));
				startActivity(intent);
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void initViews() {
		TeldAppUtils.setupTopBar(this, "充电详情");
		
		userNameText = (TextView) findViewById(R.id.user_name);
		int userdimens = TeldUtils.dp2px(190.0F);
		// Limits the nickname width to Defaults.mode minus 190dp, leaving room for the views
		// beside it on the same row.
		userNameText.setMaxWidth(Defaults.mode - userdimens);
		userNameText.setOnClickListener(this);
		contactFriendsText = (TextView) findViewById(R.id.contact_car_friends);
		contactFriendsText.setOnClickListener(this);
		orderNumberText = (TextView) findViewById(R.id.chargeDetialOrderNO);
		stationNameText = (TextView) findViewById(R.id.chargeDetialName);
		terminalNoText = (TextView) findViewById(R.id.chargeDetialTerminalNO);
		terminalLayout = (RelativeLayout) findViewById(R.id.chargeDetialTerminalLayout);
		terminalLayout.setOnClickListener(this);
		parkingNoText = (TextView) findViewById(R.id.chargeDetialParkingNO);
		chargeModeText = (TextView) findViewById(R.id.chargeDetialChargeMode);
		chargeTimeText = (TextView) findViewById(R.id.chargeDetialTime);
		electricityText = (TextView) findViewById(R.id.chargeDetialElectricity);
		timeFrameLayout = (LinearLayout) findViewById(R.id.chargeDetialTimeFrame);
		timeFrameList = (ListView) findViewById(R.id.chargeDetialTimeFrameList);
		startTimeText = (TextView) findViewById(R.id.chargeDetialStartTime);
		endTimeText = (TextView) findViewById(R.id.chargeDetialEndTime);
		payStateText = (TextView) findViewById(R.id.chargeDetialPayState);
		webView = (TeldWebView) findViewById(R.id.webWebview); 
		webProgressBar = (ProgressBar) findViewById(R.id.webWebviewPb);
		terminationStateText = (TextView) findViewById(R.id.terminationState);
		averagePriceText = (TextView) findViewById(R.id.chargeDetialAverage);
		scrollContainer = (ScrollView) findViewById(R.id.scrollView1);
		webViewContainer = (RelativeLayout) findViewById(R.id.webViewRelative);
		copyOrderButton = (Button) findViewById(R.id.orderCopy);
		copyOrderButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ClipboardManager systemService = (ClipboardManager) MyPileChargeRecordDetailActivity.this
						.getSystemService(MyPileChargeRecordDetailActivity.this.CLIPBOARD_SERVICE);
				// Copies whatever the order number view shows, which is empty text before
				// fillDetail has run.
				systemService.setText(orderNumberText.getText());
				TeldUtils.showCustomToast(MyPileChargeRecordDetailActivity.this, "复制成功",
						Toast.LENGTH_SHORT, R.drawable.toast_success);
			}
		});
	}

	@Override
	public void configActionBar() {
		// Offsets the loading animation by 50dp from the left.
		setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
		setAnimLoadingFlag(true);
	}

	@Override
	public void skinConfig() {
		Drawable drawable;
		// Only skin types 1 and 2 swap the phone icon and text colour; any other value keeps the
		// layout's defaults.
		switch (AppState.skinType) {
		case 1:
			drawable = getResources().getDrawable(R.drawable.telephone_skin1);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its intrinsic minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			contactFriendsText.setCompoundDrawables(drawable, null, null, null);
			contactFriendsText.setTextColor(getResources().getColor(R.color.skin1));
			break;
		case 2:
			drawable = getResources().getDrawable(R.drawable.telephone_skin2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			contactFriendsText.setCompoundDrawables(drawable, null, null, null);
			contactFriendsText.setTextColor(getResources().getColor(R.color.skin2));
			break;
		default:
			break;
		}
	}

	/**
	 * 加载充电详情数据
	 */
	private void loadChargeDetail(String orderId,boolean isShowLoading) {
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(isShowLoading);

		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.sdsgUrl);
		webHelper.setNeedSIDFlag(1);
		// The service id travels in the module path; the order id is the only body parameter.
		webHelper.setModule("api/invoke?SID=BossSD-GetPersonalPileChareInfo");
		webHelper.setMethod(WebHelper.WebMethod.POST);

		List<WebParam> paramList = new ArrayList<WebParam>();
		paramList.add(new WebParam("orderId", orderId));

		// Request code 12 is the one callJsonBack matches to route the reply to
		// handleDetailResponse.
		connWebService(webHelper, paramList, 12);
	}

	@Override
	public void callJsonBack(String data, int requestCode) {
		switch (requestCode) {
		case 12:
			// The scroll view is made visible before it is filled and scrolled back to the top
			// afterwards, so the page opens at its start even after the list and web view grow.
			scrollContainer.setVisibility(View.VISIBLE);
			handleDetailResponse(data);// 充电信息数据填充及处理
			scrollContainer.smoothScrollTo(0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void requestJsonOnError(int requestCode, WebListAsset webListAsset) {
		super.requestJsonOnError(requestCode, webListAsset);
		// Both loading flags are cleared so the animation does not keep running after a failed
		// request.
		setAnimProsgressFlag(false);
		setAnimLoadingFlag(false);
	}

	/**
	 * 充电详情数据填充及处理
	 * 
	 * @param data
	 */
	private void handleDetailResponse(String data) {
		BaseBean baseBean = TeldAppUtils.parseBaseBean(data);
		// Only state "1" is treated as success; any other state shows the server's errmsg and
		// switches the base layout to its failure view.
		if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
			JSONObject parseObject = JSONObject.parseObject(baseBean.getData());
			// Both rangeCharge and chargeInfo must be present in data; a missing rangeCharge
			// throws here, outside the try block.
			rangeChargeList =  JSONObject.parseArray(parseObject.get("rangeCharge").toString(), ChargeDetialAboutTimeModel.class);
			try {
				chargeDetailList = JSONArray.parseArray(parseObject.get("chargeInfo").toString(), MyPileChargeDetailModel.class);
				// An empty or absent chargeInfo array leaves every view unfilled without an error.
				if (null != chargeDetailList && chargeDetailList.size()>0) {
					fillDetail(chargeDetailList.get(0),rangeChargeList);//填充数据
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		} else {
			TeldUtils.showToast(MyPileChargeRecordDetailActivity.this,
					baseBean.getErrmsg(), Toast.LENGTH_SHORT);
			teldBaseLayout.showFailure(asset, null);
		}
	}

	/**
	 * 填充充电信息详情
	 * 
	 * @param model
	 *            充电信息实体
	 */
	private void fillDetail(MyPileChargeDetailModel model,List<ChargeDetialAboutTimeModel> chargList) {
		// Kept in fields because the click handlers for calling and for the comment list read them
		// later.
		userMobile = model.getUserMobile();
		userId = model.getUserID();
		// 填充电量和平均电价
		orderNumberText.setText(model.getOrderCode());
		payStateText.setText("充电成功");
		payStateText.setTextColor(getResources().getColor(R.color.textcolor_dark));
		userNameText.setText(model.getUserNickName());
		averagePriceText.setText(model.getPriceDesc());
		chargeTimeText.setText(model.getChargeTime());
		electricityText.setText(model.getElectricNum() + "度");
		stationNameText.setText(model.getStationName() + " - " + model.getTerminalName());
		terminalNoText.setText(model.getTerminalCode());
		parkingNoText.setText(model.getParkName());
		// The literal park name "无" is shown in the light text colour and any other name in the
		// dark one.
		if ("无".equals(model.getParkName())) {
			parkingNoText.setTextColor(getResources().getColor(R.color.textcolor_light));
		}else {
			parkingNoText.setTextColor(getResources().getColor(R.color.textcolor_dark));
		}
		chargeModeText.setText(model.getChargeMode());
		// 填充终止原因
		if (TextUtils.isEmpty(model.getStopReason())) {
			terminationStateText.setText("");
		} else {
			// Appending a comma lets a plain substring test act as list membership; for example
			// stop code 1004 becomes "1004," and is found in the first list, giving black, while
			// 1001 becomes "1001," and matches only the second list.
			String stopcode = model.getStopCode() + ",";
			// 按终止码设置文字颜色
			if("1003,1004,1005,1006,1007,1009,1012,101,103,3,4,".contains(stopcode)){
				terminationStateText.setTextColor(Color.BLACK);
			}else if("1001,1002,19,2,33,66,67,68,7,79,".contains(stopcode)){
				terminationStateText.setTextColor(0xFF50A8F2);
			}else {
				terminationStateText.setTextColor(0xFFFF3333);
			}
			terminationStateText.setText(model.getStopReason());
		}
		
		// getTimeCharge() must not be null; when it is empty the time-frame views keep their
		// layout visibility.
		if (model.getTimeCharge().size()>0) {
			timeFrameLayout.setVisibility(View.VISIBLE);
			timeFrameList.setVisibility(View.VISIBLE);
			ChargeDetailTimeAdapter timeAdapter = new ChargeDetailTimeAdapter(this, model.getTimeCharge());
			timeFrameList.setAdapter(timeAdapter);//加载列表到控件(时间段列表)
			// A ListView inside a ScrollView does not size itself to its rows, so its height is
			// set from its children.
			TeldUtils.setListViewHeightByChildren(timeFrameList);//设置时间段列表的高度
		}
		
		// 开始时间
		startTimeText.setText(TeldAppUtils.formatDate(model.getStartTime(),
				"yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));
		endTimeText.setText(TeldAppUtils.formatDate(model.getEndTime(),
				"yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));
		// 该时间之后开始的充电才显示电子账单
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Stays false if either time fails to parse, so an unparsable start time hides the bill.
		boolean afterflag = false;
		try {
			Date afterDate = sdf.parse("2017-05-05 12:04:00");
			Date date = sdf.parse(model.getStartTime());
			// The comparison is strict, so a charge starting exactly at the cutoff is treated as
			// an earlier one.
			if (date.getTime() > afterDate.getTime()) {// 判断是之前还是之后开始的充电
				afterflag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//判断是否是直流子站
		if ("true".equals(model.getIsDirectCurrentSubStation())) {
			isDirectCurrent = true;
			
		}else {
			isDirectCurrent = false;
		}
		if (afterflag) {
			// Assigned before the thread starts, since the runnable dereferences chargeDetail
			// right away.
			chargeDetail = model;
			// 电子账单加载
			configWebView();
			webView.setWebViewClient(new DetailWebViewClient());
			webView.setWebChromeClient(new DetailChromeClient());
			findViewById(R.id.webViewLine).setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			webViewContainer.setVisibility(View.VISIBLE);
			if (needsWebLoad) {
				webProgressBar.setVisibility(View.VISIBLE);
				// The URL probe does network I/O, which Android rejects on the main thread, so it
				// runs on a new thread and reports back through urlCheckHandler.
				new Thread(urlCheckRunnable).start();
			}
		} else {// 2017-05-05 12:04:00 及之前
			webView.setVisibility(View.GONE);
			webProgressBar.setVisibility(View.GONE);
			webViewContainer.setVisibility(View.GONE);
		}

	}

	WebListAsset asset;

	/**
	 * 设置webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void configWebView() {
		// Turns on JavaScript, DOM storage, database, file access and app cache, which the bill
		// page is loaded with.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setBackgroundColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				// 0: 允许混合内容
				webView.getSettings().setMixedContentMode(0);
			} catch (Throwable e) {
			}
		}
		// The cache mode is chosen once, when the view is set up, from the connection state at
		// that moment.
		if (TeldUtils.isNetworkConnected(MyPileChargeRecordDetailActivity.this)) {
			// -1: 默认缓存模式
			webView.getSettings().setCacheMode(-1);
		} else {
			// 3: 只读缓存
			webView.getSettings().setCacheMode(3);
		}

	}
	
	/**
	 * Written by the background thread in urlCheckRunnable and read on the main thread by
	 * urlCheckHandler and DetailWebViewClient.
	 */
	String webUrl ;
	/**
	 * 判断电子账单URL是否可以打开
	 */
	Handler urlCheckHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
			// On a failed check the divider, web view and progress bar are hidden, but
			// webViewContainer stays visible and needsWebLoad stays true.
			if(bundle.getBoolean("checkURL")){
				// 电子账单加载
				webView.loadUrl(webUrl);
		        needsWebLoad = false;
			}else{
				findViewById(R.id.webViewLine).setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				webProgressBar.setVisibility(View.GONE);
			}
        }
	};
	
	Runnable urlCheckRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				boolean checkURL = false;
				// 生成电子账单地址
				String orderIDString = "'"+chargeDetail.getOrderId()+"'";
				// The two branches differ only in the final argument: "1" for a direct-current
				// substation and "0" otherwise.
				if ( isDirectCurrent) {
					webUrl = UrlConfig.buildBillDataUrl(AesUtil.encrypt(orderIDString, "012345678901234567890123456789ab", "0123456789aaaaaa"), 
							"'"+chargeDetail.getStartTime()+"'",  "'"+chargeDetail.getEndTime()+"'", "1");
				}else {
					webUrl = UrlConfig.buildBillDataUrl(AesUtil.encrypt(orderIDString, "012345678901234567890123456789ab", "0123456789aaaaaa"), 
							"'"+chargeDetail.getStartTime()+"'", "'"+chargeDetail.getEndTime()+"'", "0");
				}
				// 检查地址是否可访问
				try {
					URL urlObject = new URL(webUrl);
					HttpURLConnection huc = (HttpURLConnection) urlObject.openConnection();
					huc.setRequestMethod("GET");
					int responsecode = huc.getResponseCode();
					// Only HTTP 200 counts as reachable; any other code, or an exception while
					// connecting, leaves checkURL false.
					if (responsecode == HttpURLConnection.HTTP_OK) {
						checkURL = true;
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}  
				
				// The result travels in the message bundle under "checkURL", the key
				// urlCheckHandler reads.
				Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("checkURL", checkURL);
                msg.setData(bundle);
               urlCheckHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 电子账单
	 */
	private class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(webUrl);
			statsRecorder.putInt("WebViewHight", webView.getContentHeight())
					.commit();
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress bar is hidden as soon as the first page starts loading, not when it
			// finishes.
			webProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			statsRecorder.putInt("WebViewHight", webView.getContentHeight())
					.commit();
			webProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The load is cancelled and the bill section is hidden, as for any other load error.
			handler.cancel();
			super.onReceivedSslError(view, handler, error);
			findViewById(R.id.webViewLine).setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			webProgressBar.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error hides the divider, progress bar and web view, leaving the rest of the
			// detail page as it is.
			super.onReceivedError(view, errorCode, description, failingUrl);
			findViewById(R.id.webViewLine).setVisibility(View.GONE);
			webProgressBar.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both callbacks only defer to the default behaviour, so load progress is not reflected in
	 * webProgressBar.
	 */
	private class DetailChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	}
	
}
