/*
 * Shows a web page in an X5 web view and connects it to native features: title and share updates,
 * a share popup, deleting a saved car, marking a system message read, recharge and shop payments,
 * and JavaScript callbacks in both directions. onCreate runs initViews before initData, because
 * initData writes into views and hands contentLayout and popBg to ShareHelper; the page then loads
 * 200 ms later, after cookies are synced. currentUrl, sessionId, payResultPending and
 * mallPayPending are shared across lifecycle callbacks and decide when the page is reloaded and
 * which JavaScript runs after a pay screen returns. Server replies come back through callJsonBack
 * by request code, and UI work is sent to the main thread through handler3 or a main-thread
 * EventBus subscription.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.RealNameResultModel;
import com.zenvonex.teld.app.messageEvent.JsCallBackEvent;
import com.zenvonex.teld.app.teldwebview.BaseTeldDownLoadHelper;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebChromeClientHelper;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebViewClientHelper;
import com.zenvonex.teld.app.teldwebview.FailWebLoadPadding;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.ShareHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.TeldPayUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.app.x5.X5PullRefreshView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 万能客户端webview
 *
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class WebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

	private TeldWebView webView;//app页面WebView控件
	private TextView titleView;//标题栏文本控件
	private ProgressBar progressBar;//进度条控件
	private ShareHelper popupHelper;//分享帮助对象

	private int type = 0;//页面类型
	/*分享标题，分享文本，分享封面图片，分享网址，网页显示标题文本*/
	private String shareTitle, summary, shareImgUrl, loadUrl, webTitle,carId;
	// Latest URL the page navigated to. It starts as loadUrl, is updated in
	// shouldOverrideUrlLoading, and is what onResume syncs cookies for and what payment results
	// reload.
	private String currentUrl = "";
	// Session id seen at the last load. onResume compares it with the current login session to
	// decide whether the page needs a reload.
	private String sessionId = "";
	// When true, pages deeper in the history show their own title instead of the fixed webTitle
	// passed in the Intent.
	private boolean titleFlag = false;
	// Set from the "isMycar" extra. It turns the share button into a delete-car button.
	private boolean isMyCar = false;
	// Starts true and is cleared by doRecharge and by every handled pay result, so the result
	// toasts in onActivityResult only appear while it is still true.
	private boolean payResultPending = true;
	// Set by doRecharge when both businessUnitID and operatorID are given. It makes the next pay
	// result call mallPayDone in the page instead of reloading currentUrl, and is cleared when
	// used that way.
	private boolean mallPayPending = false;
	private X5PullRefreshView refreshView;
	private TextView tipText;
	// Anchor view passed to ShareHelper for its popup.
	public View contentLayout;
	// Overlay that is hidden 250 ms after initViews and also handed to ShareHelper.
	private View popBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Cleared on every launch. onResume reloads the page when this flag is true while a user
		// is logged in, and then clears it again.
		AppState.locationReady = false;
		// Resize mode shrinks the layout when the keyboard opens, so inputs in the page are not
		// covered. The keyboard also starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Order matters: initData reads titleView, tipText, contentLayout and popBg, which are
		// only found here.
		initViews();
		initData();
		skinConfig();

		// Registered after setup so that events never reach a half-built screen. It is
		// unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}



	/**
	 * 处理JS调用刷新界面
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(JsCallBackEvent event) {
		// The string may come from evaluateJavascript, which returns a JSON-encoded value wrapped
		// in quotes.
		String call = event.getJsInfo();
		if (webView != null) {
			// If the string has a quote and at least three characters, the first and last
			// characters are dropped. For example "\"go()\"" (7 chars) becomes "go()". The check
			// is for a quote anywhere in the string, not only at the ends.
			if (call.contains("\"") && call.length() - 1 > 1) {
				call = call.substring(1, call.length() - 1);
			}
			// Runs the string as script in the current page through a javascript: URL.
			webView.loadUrl("javascript:" + call);
		}
	}

	public void initViews() {
		refreshView = (X5PullRefreshView) findViewById(
				R.id.refreshableView1);
		contentLayout = findViewById(R.id.webview_conlayout);
		webView = (TeldWebView) findViewById(R.id.web_webview);
		titleView = (TextView) findViewById(R.id.topbar_title);
		progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
		tipText = (TextView) findViewById(R.id.header_tip_text);
		popBg = findViewById(R.id.layout_popbg);


		//注册标题栏按钮点击事件
		findViewById(R.id.webViewTopBackBtn).setOnClickListener(this);
		findViewById(R.id.webViewTopCloseBtn).setOnClickListener(this);
		findViewById(R.id.webViewTopShareBtn).setOnClickListener(this);
		//判断当前webview是否为腾讯X5浏览器，若为X5浏览器则启用下拉刷新功能
		if(webView.getX5WebViewExtension() != null) {
			refreshView.setRefreshEnabled(true);
		} else {
			refreshView.setRefreshEnabled(false);
		}

		//WebView兼容性配置
		configWebView(webView);
		/*构建WebView链接监测帮助对象，实现自定义加载失败页面,同时记录页面最新跳转地址*/
		webView.setWebViewClient(new BaseTeldWebViewClientHelper(this, new FailWebLoadPadding(TeldUtils.dp2px(50), 0,
				0, 0)) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Recorded before delegating, so currentUrl follows in-page navigation even when
				// the helper takes over loading.
				currentUrl = url;
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		//WebView下载事件监听帮助对象
		webView.setDownloadListener(new BaseTeldDownLoadHelper(this));

		//设置WebView加载监听，此处为标题栏、分享信息动态刷新帮助对象
		webView.setWebChromeClient(new BaseTeldWebChromeClientHelper(this, progressBar) {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("test", "接收到的标题=---------------- " + title);
				//动态刷新标题栏标题

				if (TextUtils.isEmpty(title) || (!(title.startsWith("http") || title.startsWith("")))) {
					// Limits title width to Defaults.mode minus the share button's width and 90
					// dp, leaving room for the bar buttons.
					titleView.setMaxWidth(Defaults.mode - findViewById(R.id.webViewTopShareBtn).getWidth()
							- TeldUtils.dp2px(90));
					//刷新标题栏标题
					if (TextUtils.isEmpty(webTitle)) {
						titleView.setText(title);
					} else {
						// With titleFlag set, only the first page keeps webTitle. Once the history
						// has something to go back to, the page's own title is shown.
						if (titleFlag && webView.canGoBack()) {
							titleView.setText(title);
						} else {
							titleView.setText(webTitle);
						}
					}
					//根据页面类型，刷新分享默认信息
					if (type != 0) {
						switch (type) {
							case 5:
								summary = " ";
								break;
							case 1:
								summary = title;
								shareTitle = title;
								break;
							case 2:
							case 3:
								// Assumes the Intent has extras. initData makes the same
								// assumption.
								if (getIntent().getExtras().getString("summary") == null) {
									summary = " ";
								} else {
									summary = getIntent().getExtras().getString("summary");
								}
								break;
						}
					}
				}
			}
		});
		//延迟隐藏遮罩层
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				popBg.setVisibility(View.GONE);
			}
		}, 250);

	}

	public void initData() {
		if (AppState.refreshTokenInfo != null) {
			sessionId = AppState.refreshTokenInfo.getSessionID();
		}
		// Extras are required. Without them, the next line throws a NullPointerException.
		Bundle bun = getIntent().getExtras();
		String mid = bun.getString("smrId");
		// A message id means the page was opened from a system message. The message is marked
		// read, and sharing is hidden for it.
		if (!TextUtils.isEmpty(mid)) {
			markMessageRead(mid);
			findViewById(R.id.webViewTopShareBtn).setVisibility(View.INVISIBLE);
		}
		titleFlag = bun.getBoolean("webTitleFlag");
		webTitle = bun.getString("webTitle");


		if (!TextUtils.isEmpty(webTitle)) {
			titleView.setText(webTitle);
		}
		loadUrl = bun.getString("loadUrl");
		currentUrl = loadUrl;
		// The pull-down header shows the host of the starting URL.
		String host = TeldAppUtils.getHostFromUrl(loadUrl);
		tipText.setText("" + host + "");
		//获取页面类型
		type = bun.getInt("type");


		// With noShareFlag set, shareTitle and shareImgUrl stay null. They are still copied as
		// null by refreshShareView.
		if (bun.getBoolean("noShareFlag")) {
			findViewById(R.id.webViewTopShareBtn).setVisibility(View.INVISIBLE);
		} else {
			//获取分享默认信息
			shareTitle = bun.getString("shareTitle");
			shareImgUrl = bun.getString("shareImgUrl");
		}

		//判断是否为爱车页面
		isMyCar = bun.getBoolean("isMycar");
		// On a car page, the share button becomes a delete button. The hideDelete check runs last
		// and sets visibility in both of its branches, so it decides the button's final
		// visibility.
		if (isMyCar) {
			carId=bun.getString("carId");
			boolean isShare = bun.getBoolean("");
			//判断是否隐藏分享按钮
			if (isShare) {
				findViewById(R.id.webViewTopShareBtn).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.webViewTopShareBtn).setBackgroundResource(R.drawable.delete_click);
				findViewById(R.id.webViewTopShareBtn).setVisibility(View.VISIBLE);
			}
			if(bun.getBoolean("hideDelete")){
				findViewById(R.id.webViewTopShareBtn).setVisibility(View.INVISIBLE);
			}else{
				findViewById(R.id.webViewTopShareBtn).setVisibility(View.VISIBLE);
			}
		}

		// Picks the ShareHelper tag from type. Types 2 and 3 share the same tag, and any other
		// type gets an empty tag.
		switch (type) {
			case 5:
				popupHelper = new ShareHelper(this, contentLayout,popBg, "chargeDetail");
				break;
			case 1:
				popupHelper = new ShareHelper(this, contentLayout,popBg, "banner");
				break;
			case 2:
				popupHelper = new ShareHelper(this, contentLayout,popBg, "news");
				break;
			case 3:
				popupHelper = new ShareHelper(this, contentLayout,popBg, "news");
				break;
			default:
				popupHelper = new ShareHelper(this, contentLayout,popBg, "");
				break;
		}


		//设置使用默认分享文本
		popupHelper.setUseCustomText(false);
		popupHelper.setWebView(webView);

		//设置WebView启动页面，配置完成
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				TeldAppUtils.syncCookies(WebViewActivity.this, webView,
						loadUrl);
				webView.loadUrl(loadUrl);
			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//恢复WebView
		webView.onResume();

		//WebView皮肤设置
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				skinConfig();
			}
		});

		//WebView当前页面刷新
		if (loadUrl.contains("CarAddress")) {
			TeldAppUtils.syncCookies(WebViewActivity.this, webView, loadUrl);
			webView.loadUrl(loadUrl);
		} else {

			// When logged in now, reload only if the session changed (for example "" before login
			// and "s1" after). When logged out now, reload only if there was a session before. In
			// both cases sessionId is updated to the current value.
			boolean needReload;
			if (AppState.refreshTokenInfo != null) {
				needReload = !TextUtils.equals(sessionId,
						AppState.refreshTokenInfo.getSessionID());
				sessionId = AppState.refreshTokenInfo.getSessionID();
			} else {
				if (TextUtils.isEmpty(sessionId)) {
					needReload = false;
				} else {
					needReload = true;
				}
				sessionId = "";
			}
			// A location that became ready while a user is logged in also forces a reload. The
			// flag is cleared so this happens once.
			if (needReload || (AppState.locationReady && AppState.userInfo != null)) {
				AppState.locationReady = false;
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// Cookies are synced for currentUrl, not loadUrl, because reload()
						// refreshes whatever page is showing now.
						TeldAppUtils.syncCookies(WebViewActivity.this, webView,
								currentUrl);
						webView.reload();
					}
				});
			}
		}
	}

	/**
	 * 将当前分享信息同步到分享帮助对象
	 */
	public void refreshShareView() {
		// Copies the fields as they are, nulls included. The shared URL is loadUrl, which
		// setShareInfo may have replaced.
		popupHelper.setShareTitle(shareTitle);
		popupHelper.setShareText(summary);
		popupHelper.setShareImgUrl(shareImgUrl);
		popupHelper.setShareUrl(loadUrl);
	}

	/**
	 * 更新分享信息（空值保持原值）并弹出分享界面
	 */
	public void setShareInfo(String shareTitle, String summary, String shareImgUrl, String url) {
		// Each argument that is null or empty keeps the previous value, so the page can update
		// only some fields.
		if (!TextUtils.isEmpty(shareTitle)) {
			this.shareTitle = shareTitle;
			popupHelper.setShareTitle(this.shareTitle);
		}
		if (!TextUtils.isEmpty(summary)) {
			this.summary = summary;
			popupHelper.setShareText(this.summary);
		}
		if (!TextUtils.isEmpty(shareImgUrl)) {
			this.shareImgUrl = shareImgUrl;
			popupHelper.setShareImgUrl(this.shareImgUrl);
		}
		if (!TextUtils.isEmpty(url)) {
			loadUrl = url;
			popupHelper.setShareUrl(loadUrl);
		}
		// Message 0 is handled on the main looper. It copies all fields into the helper again and
		// opens the popup.
		handler3.sendEmptyMessage(0);
	}


	//WebView暂停
	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	//Activity销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The web view is destroyed after EventBus unregistration, so no queued JS event can reach
		// a destroyed view.
		webView.destroy();

		if (popupHelper != null) {
			popupHelper.release2();
		}
	}

	//控件点击事件相应方法
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			//返回和关闭按钮动作
			case R.id.webViewTopBackBtn:
				// Goes back in the page history first. The close button is shown so the user can
				// still leave in one tap.
				if (webView.canGoBack()) {
					findViewById(R.id.webViewTopCloseBtn).setVisibility(View.VISIBLE);
					webView.goBack();
				} else {
					onBackPressed();
				}
				break;
			case R.id.webViewTopCloseBtn:
				finish();
				break;
			//分享按钮动作，根据标志判断现实删除按钮或者分享弹出界面
			case R.id.webViewTopShareBtn:
				// On car pages the same button deletes instead of sharing.
				if (isMyCar) {
					showDeleteDialog();
				} else {
					// The page's share function runs asynchronously, so the popup opened next
					// shows the share fields as they are at this moment.
					webView.loadUrl("javascript:teldShare()");
					refreshShareView();
					popupHelper.show(teldBaseLayout);
				}
				break;
			//点击遮罩层关闭弹出框
			case R.id.layout_popbg:
				popupHelper.dismiss();
				break;
		}
	}

	/**
	 * 显示删除爱车确认框
	 */
	private void showDeleteDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtonTexts("", "");
		dialog.setDescription("");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				// Passes true so a loading animation shows while the delete request runs.
				deleteCar(true);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 删除爱车
	 * @param showLoading 是否显示Loading页面
	 */
	private void deleteCar(boolean showLoading) {
		setAnimLoadingFlag(showLoading);
		setAnimProsgressFlag(true);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.atmsApiUrl);
		// carId is placed in quotes in the query string, and no body parameters are sent. The
		// reply comes to callJsonBack with code 103.
		webHelper.setModule("api/invoke?SID=ATMSSG-DeleteCarCertificationByID&id='"+carId+"'");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		ArrayList<WebParam> webParams = new ArrayList<>();
		WebListAsset webListAsset = new WebListAsset(this, webParams, webHelper, 103);
		connWebService(webListAsset);
	}

	private void markMessageRead(String mid) {
		// Runs without a loading animation. callJsonBack has no case for code 111, so the reply is
		// not acted on.
		setAnimLoadingFlag(false);
		WebHelper webHelper = new WebHelper();
		webHelper.setServiceIp(UrlConfig.smsApiUrl);
		webHelper.setModule("api/invoke?SID=SMS-InsertSystemMessageRead");
		webHelper.setMethod(WebHelper.WebMethod.POST);
		webHelper.setNeedSIDFlag(1);
		List<WebParam> webParams = new ArrayList<WebParam>();
		webParams.add(new WebParam("smrId", mid.trim()));
		connWebService(webHelper, webParams, 111);
	}

	@Override
	public void callJsonBack(String json, int reqCode) {
		// Parsed for every code. Code 900 is parsed again inside handleRealNameResult.
		BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
		switch (reqCode) {
			case 900:
				handleRealNameResult(json);
				break;
			//成功删除爱车
			case 103:
				// A state of "1" means success. Any other state goes to checkResponse.
				if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
					MainActivity.skipRefresh = true;
					TeldUtils.showCustomToast(WebViewActivity.this, "删除爱车成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
					// Removes the first cached car whose id matches. It then saves the list as
					// JSON under MYLOCAR_CACHE, so the cache stays consistent with memory.
					for (int index = 0; index < AppState.myCarList.size(); index++) {
						if (carId.equals(AppState.myCarList.get(index).getId())) {
							AppState.myCarList.remove(index);
							break;
						}
					}
					PrefStore prefStore = new PrefStore(WebViewActivity.this);
					prefStore.putString("MYLOCAR_CACHE",JSONObject.toJSONString(AppState.myCarList)).commit();
					// CLEAR_TOP returns to the existing MainActivity and closes the screens above
					// it. MainActivity.skipRefresh was set just before this.
					Intent it1 = new Intent(this, MainActivity.class);
					it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it1);
					finish();
				} else {
					TeldAppUtils.checkResponse(this, json);
				}
				break;
		}
	}

	private void handleRealNameResult(String json) {
		final BaseBean bean = TeldAppUtils.parseBaseBean(json);
		// Does nothing when state is "1" but data is null.
		if (TeldAppUtils.isEqual(bean.getState(), "1")) {
			if (bean.getData() != null) {
				RealNameResultModel checkModel = JSONObject.parseObject(bean.getData(),
						RealNameResultModel.class);
				final String certificationStage = checkModel.getCertificationStage();
				// Stage "2" goes straight to the pile-type screen. Any other stage first asks for
				// confirmation.
				if (TextUtils.equals("2", certificationStage)) {
					startNextActivity(null, ChoicePileTypeActivity.class);
				} else if (!TextUtils.equals("2", certificationStage)) {
					final ConfirmDialog dialog = new ConfirmDialog(WebViewActivity.this);
					dialog.setButtonTexts("", "");
					dialog.setDescription("实名认证通过后才能绑定个人桩");
					dialog.setListener(
							new ConfirmDialog.ConfirmCallback() {
								@Override
								public void onConfirm() {
									// Stage "0" goes to face recognition. Any other stage, apart
									// from "2", goes to the result screen.
									if(TextUtils.equals("0", certificationStage)){
										startNextActivity(null, RealNameFaceRecognitionActivity.class);
									}else{
										startNextActivity(null, RealNameResultActivity.class);
									}
									dialog.dismiss();
								}

								@Override
								public void onCancel() {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			}
		} else {
			TeldUtils.showCustomToast(WebViewActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
			return;
		}
	}

	@Override
	public void configActionBar() {
		// Uses the same 50 dp offset as the failure padding in initViews, so the loading animation
		// does not cover the top bar.
		setAnimMagin(TeldUtils.dp2px(50), 0, 0, 0);
	}

	@Override
	public void skinConfig() {
		// Skin types other than 1 and 2 keep the progress drawable from the layout.
		switch (AppState.skinType) {
			case 1:
				progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.skin1_webloadingprogress));
				break;
			case 2:
				progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.skin2_webloadingprogress));
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key closes an open share popup first, through handler3 message 1.
		if (popupHelper != null && popupHelper.isShowing()) {
			handler3.sendEmptyMessage(1);
		} else {
			if (webView.canGoBack()) {
				findViewById(R.id.webViewTopCloseBtn).setVisibility(View.VISIBLE);
				webView.goBack();
			} else {
				if (webView != null) {
					// On API levels above 18, the page is asked for a result of getTeldJsFun(). A
					// result that is not empty and not "null" is posted as a JsCallBackEvent,
					// which onMessageEvent runs as script, and then the activity finishes.
					if(Build.VERSION.SDK_INT > 18) {
						webView.evaluateJavascript("javascript:getTeldJsFun()", new ValueCallback () {
							@Override
							public void onReceiveValue(Object object) {
								handleJsResult((String)object);
							}

							public void handleJsResult(String call) {
								if(!TextUtils.isEmpty(call)&&!"null".equals(call)) {
									Log.d("WebViewActivity", "JsCallBackEvent");
									// 需要发送的内容对象
									JsCallBackEvent event = new JsCallBackEvent(call);
									EventBus.getDefault().post(event);
								}
								finish();

							}
						});
					}
				}
				// This runs on every API level. The activity closes within 300 ms even if the
				// script callback never arrives.
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 300);
			}
		}
	}

	/*界面消息处理Handler*/
	public Handler handler3 = new Handler() {
		// Created as a field, so it is bound to the main looper. Code 0 opens the share popup, 1
		// closes it, and -1 hides the share button.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				//弹出分享选择界面
				case 0:
					refreshShareView();
					popupHelper.show(teldBaseLayout);
					break;
				//隐藏分享弹出框
				case 1:
					popupHelper.dismiss();
					break;
				//隐藏分享按钮
				case -1:
					findViewById(R.id.webViewTopShareBtn).setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		}

	};

	/*从覆盖的页面返回时，处理页面返回信息*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 5000 is a pay screen. Results 5001, 5002, 5003, 5004 and 5005 call mallPayDone
		// with '1', '2', '2', '3' and '2'. The call is made when the result carries shopApiFlag or
		// mallPayPending is set; otherwise currentUrl is reloaded.
		if (requestCode == 5000) {
			switch (resultCode) {
				case 5001:
					// The toast shows only for 5001, 5002 and 5004, and only while no recharge has
					// cleared payResultPending.
					if (payResultPending) TeldUtils.showToast(WebViewActivity.this, "", Toast.LENGTH_SHORT);
					payResultPending = false;
					// The shopApiFlag path does not clear mallPayPending. Only the mallPayPending
					// branch resets it.
					if(data != null && data.getExtras() !=null && data.getExtras().getBoolean("shopApiFlag")) {
						webView.loadUrl("javascript:mallPayDone('1')");
					} else {
						if (mallPayPending) {
							webView.loadUrl("javascript:mallPayDone('1')");
							mallPayPending = false;
						} else {
							webView.loadUrl(currentUrl);
						}
					}
					break;
				case 5002:
					if (payResultPending) TeldUtils.showToast(WebViewActivity.this, "", Toast.LENGTH_SHORT);
					payResultPending = false;

					if(data != null && data.getExtras() !=null && data.getExtras().getBoolean("shopApiFlag")) {
						webView.loadUrl("javascript:mallPayDone('2')");
					} else {
						if (mallPayPending) {
							webView.loadUrl("javascript:mallPayDone('2')");
							mallPayPending = false;
						} else {
							webView.loadUrl(currentUrl);
						}
					}
					break;
				case 5003:
					payResultPending = false;
					if(data != null && data.getExtras() !=null && data.getExtras().getBoolean("shopApiFlag")) {
						webView.loadUrl("javascript:mallPayDone('2')");
					} else {
						if (mallPayPending) {
							webView.loadUrl("javascript:mallPayDone('2')");
							mallPayPending = false;
						} else {
							webView.loadUrl(currentUrl);
						}
					}
					break;
				case 5004:
					if (payResultPending) TeldUtils.showToast(WebViewActivity.this, "", Toast.LENGTH_SHORT);
					payResultPending = false;

					if(data != null && data.getExtras() !=null && data.getExtras().getBoolean("shopApiFlag")) {
						webView.loadUrl("javascript:mallPayDone('3')");
					} else {
						if (mallPayPending) {
							webView.loadUrl("javascript:mallPayDone('3')");
							mallPayPending = false;
						} else {
							webView.loadUrl(currentUrl);
						}
					}
					break;
				case 5005:
					payResultPending = false;
					if(data != null && data.getExtras() !=null && data.getExtras().getBoolean("shopApiFlag")) {
						webView.loadUrl("javascript:mallPayDone('2')");
					} else {
						if (mallPayPending) {
							webView.loadUrl("javascript:mallPayDone('2')");
							mallPayPending = false;
						} else {
							webView.loadUrl(currentUrl);
						}
					}
					break;
			}
		} else if (requestCode == 200) {
			// Request 200 returns an identification number, which is passed to the page. Any other
			// request goes to the share helper.
			if (data != null) {
				String deviceCode = data
						.getStringExtra("identificationNumber");
				sendCarMachineSn(deviceCode);
			}
		} else {
			if (popupHelper != null) {
				popupHelper.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/***
	 * 将解密后的充电提示数据回传给网页
	 *
	 * @param decryptedData
	 */
	public void sendChargeTips(final String decryptedData) {
		// Posted through handler3 so that loadUrl runs on the main thread, whichever thread calls
		// this.
		handler3.post(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl("javascript:chargeTipsDecrypedData('" + escapeJs(decryptedData) + "')");
			}
		});
	}

	/**
	 * 将车机编号回传给网页
	 *
	 * @param sn
	 */
	public void sendCarMachineSn(final String sn) {
		handler3.post(new Runnable() {

			@Override
			public void run() {
				// A null sn reaches the page as the text 'null', because escapeJs returns null and
				// string concatenation prints it.
				webView.loadUrl("javascript:getCarMachineSn('" + escapeJs(sn) + "')");
			}
		});
	}

	/**
	 * 转义后再拼入JS单引号字符串，避免注入
	 */
	private static String escapeJs(String value) {
		// Backslashes are escaped first so the escapes added afterwards are not doubled. For
		// example, a\b'c becomes a\\b\'c.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

    //商城支付调用Mall充电支付
	public void payByChannel(String payWay, String callbackUrl, String amount) {
		// The first branch whose payWay matches starts a shop payment with amount and callbackUrl.
		// If none match, nothing starts.
		if (TextUtils.equals(payWay, "")) {
			TeldPayUtils.startShopPay(WebViewActivity.this, amount,
					TeldPayUtils.TeldPayMethod.ALI, "", 0, callbackUrl);
		} else if (TextUtils.equals(payWay, "")) {
			TeldPayUtils.startShopPay(WebViewActivity.this, amount,
					TeldPayUtils.TeldPayMethod.WX, "", 0, callbackUrl);
		} else if (TextUtils.equals(payWay, "")) {
			TeldPayUtils.startShopPay(WebViewActivity.this, amount,
					TeldPayUtils.TeldPayMethod.UN, "", 0, callbackUrl);
		} else if (TextUtils.equals(payWay, "")) {
			TeldPayUtils.startShopPay(WebViewActivity.this, amount,
					TeldPayUtils.TeldPayMethod.BD, "", 0, callbackUrl);
		} else if (TextUtils.equals(payWay, "")) {
			TeldPayUtils.startShopPay(WebViewActivity.this, amount,
					TeldPayUtils.TeldPayMethod.SGC, "", 0, callbackUrl);
		}

	}


	public void doRecharge(final String channel,final String amount, final String pile_activity_id,final String personal_activity_id,
						   final String phone,final String businessUnitID,final String operatorID) {
		// The whole recharge runs on the main looper through handler3.
		handler3.post(new Runnable() {
			@Override
			public void run() {
				if(!TextUtils.isEmpty(businessUnitID) && !TextUtils.isEmpty(operatorID)) {
					mallPayPending = true;
				}
				// Cleared before any check, so the toasts in onActivityResult are skipped for the
				// pay screen started here.
				payResultPending = false;
				PrefStore prefStore = new PrefStore(WebViewActivity.this);
				// The channel is saved even when the function returns early below.
				prefStore.putString("payWay", channel).commit();

				if (!TeldUtils.isNetworkConnected(WebViewActivity.this)) {
					TeldUtils.showToast(WebViewActivity.this,
							"网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
					return;
				}
				// Without a login session, only the login screen opens, and the recharge is not
				// resumed afterwards.
				if(AppState.refreshTokenInfo == null) {
					startNextActivity(null,LoginActivity.class);
				} else {
					boolean mallFlag = false;
					HashMap<String, String> paramsMap = new HashMap<>();
                    if(!TextUtils.isEmpty(businessUnitID) && !TextUtils.isEmpty(operatorID)) {
                        mallFlag = true;
						paramsMap.put("businessUnitID",businessUnitID);
						paramsMap.put("operatorID",operatorID);
					}
					// Added to every request. The mall fields are added only when both ids are
					// present.
					paramsMap.put("billsource", "1");
					MessageDigest digest = null;
					String sign = null;
					StringBuilder builder = new StringBuilder();
					// Sign input, joined with "^": for self-recharge with an activity,
					// session^amount^pile_activity_id^personal_activity_id. For a recharge to
					// another phone with no activity, session^amount^phone, for example "s1^50^p".
					// With both, session^amount^pile^personal^phone. Self-recharge with no
					// activity sends no sign.
					if (TextUtils.isEmpty(phone)) {
						//自己充值
						if (!TextUtils.isEmpty(pile_activity_id)) {
							try {
								paramsMap.put("activityID", pile_activity_id);
								paramsMap.put("promotionID", personal_activity_id);
								digest = MessageDigest.getInstance("");
								builder.append(AppState.refreshTokenInfo.getSessionID());
								builder.append("^");
								builder.append(amount);
								builder.append("^");
								builder.append(pile_activity_id);
								builder.append("^");
								builder.append(personal_activity_id);
								sign = digestString(builder.toString(), digest);
								paramsMap.put("sign", sign);
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}
						}
					} else {
						try{
							//充值给别人
							if (TextUtils.isEmpty(pile_activity_id)) {
								digest = MessageDigest.getInstance("");
								builder.append(AppState.refreshTokenInfo.getSessionID());
								builder.append("^");
								builder.append(amount);
								builder.append("^");
								builder.append(phone);
								sign = digestString(builder.toString(), digest);
								paramsMap.put("sign", sign);
							} else {
								paramsMap.put("activityID", pile_activity_id);
								paramsMap.put("promotionID", personal_activity_id);
								digest = MessageDigest.getInstance("");
								builder.append(AppState.refreshTokenInfo.getSessionID());
								builder.append("^");
								builder.append(amount);
								builder.append("^");
								builder.append(pile_activity_id);
								builder.append("^");
								builder.append(personal_activity_id);
								builder.append("^");
								builder.append(phone);
								sign = digestString(builder.toString(), digest);
								paramsMap.put("sign", sign);
							}
						}catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
					}
					// An amount that cannot be parsed stays 0. Any amount of 0 or below, such as
					// "abc", "0" or "-1", stops here with a toast.
					float floatData = 0;
					try {
						floatData = Float.parseFloat(amount);
					} catch (Exception e) {
					}
					if (floatData <= 0) {
						TeldUtils.showToast(WebViewActivity.this, "", Toast.LENGTH_SHORT);
						return;
					}
					// For self-recharge, phone is empty and is sent as it is.
					paramsMap.put("mobile", phone);
					int payMethod = -1;
					// channel must not be null, because switching on a null String throws. An
					// unknown channel leaves payMethod at -1, and no payment starts.
					switch (channel) {
						case "ALI":
							payMethod = 1;
							break;
						case "WX":
							payMethod = 0;
							break;
						case "UN":
							payMethod = 2;
							break;
						case "BD":
							payMethod = 3;
							break;
						case "SGC":
							payMethod = 4;
							break;
						case "SAMSUNG":
							payMethod = 5;
							break;
						case "HUAWEI":
							payMethod = 6;
							break;
						case "MEIZU":
							payMethod = 7;
							break;
						case "LE":
							payMethod = 8;
							break;
						case "ZTE":
							payMethod = 9;
							break;
						case "MI":
							payMethod = 10;
							break;
						case "VIVO":
							payMethod = 11;
							break;
						case "SMARTISAN":
							payMethod = 12;
							break;
					}
					// Only the ALI, WX, UN and BD methods also record a tracking event.
					// isRechargeForSelf is "yes" when phone is empty.
					switch (payMethod) {
						case 1:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.ALI,
									"", paramsMap, mallFlag);
							HashMap<String, String> pileRechargeMapPayType = new HashMap<String, String>();
							if (TextUtils.isEmpty(phone)) {
								pileRechargeMapPayType.put("isRechargeForSelf", "yes");
							} else {
								pileRechargeMapPayType.put("isRechargeForSelf", "");
							}
							pileRechargeMapPayType.put("rechargeChannel", "");
							EventTracker
									.trackEventWithParams(
											WebViewActivity.this,
											getString(R.string.id_recharge_doRecharge),
											pileRechargeMapPayType);
							break;
						case 0:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.WX,
									"", paramsMap, mallFlag);
							HashMap<String, String> pileRechargeMapPayType1 = new HashMap<String, String>();
							if (TextUtils.isEmpty(phone)) {
								pileRechargeMapPayType1.put("isRechargeForSelf", "yes");
							} else {
								pileRechargeMapPayType1.put("isRechargeForSelf", "");
							}
							pileRechargeMapPayType1.put("rechargeChannel", "");
							EventTracker
									.trackEventWithParams(
											WebViewActivity.this,
											getString(R.string.id_recharge_doRecharge),
											pileRechargeMapPayType1);
							break;
						case 2:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.UN,
									"", paramsMap, mallFlag);
							HashMap<String, String> pileRechargeMapPayType2 = new HashMap<String, String>();
							if (TextUtils.isEmpty(phone)) {
								pileRechargeMapPayType2.put("isRechargeForSelf", "yes");
							} else {
								pileRechargeMapPayType2.put("isRechargeForSelf", "");
							}
							pileRechargeMapPayType2.put("rechargeChannel", "");
							EventTracker
									.trackEventWithParams(
											WebViewActivity.this,
											getString(R.string.id_recharge_doRecharge),
											pileRechargeMapPayType2);
							break;
						case 3:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.BD,
									"", paramsMap, mallFlag);
							HashMap<String, String> pileRechargeMapPayType3 = new HashMap<String, String>();
							if (TextUtils.isEmpty(phone)) {
								pileRechargeMapPayType3.put("isRechargeForSelf", "yes");
							} else {
								pileRechargeMapPayType3.put("isRechargeForSelf", "");
							}
							pileRechargeMapPayType3.put("rechargeChannel", "");
							EventTracker
									.trackEventWithParams(
											WebViewActivity.this,
											getString(R.string.id_recharge_doRecharge),
											pileRechargeMapPayType3);
							break;
						case 4:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.SGC,
									"", paramsMap, mallFlag);
							break;
						case 5:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.PAY_SAMSUNG,
									"", paramsMap, mallFlag);
							break;
						case 6:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.PAY_HUAWEI,
									"", paramsMap, mallFlag);
							break;
						case 7:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.PAY_MEIZU,
									"", paramsMap, mallFlag);
							break;
						case 8:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.PAY_LE,
									"", paramsMap, mallFlag);
							break;
						case 9:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.PAY_ZTE,
									"", paramsMap, mallFlag);
							break;
						case 10:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.PAY_MI,
									"", paramsMap, mallFlag);
							break;
						case 11:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.PAY_VIVO,
									"", paramsMap, mallFlag);
							break;
						case 12:
							TeldPayUtils.startPayWithParams(WebViewActivity.this,
									amount, TeldPayUtils.TeldPayMethod.PAY_SMARTISAN,
									"", paramsMap, mallFlag);
							break;
					}
				}
			}
		});
	}

	private String digestString(String str, MessageDigest digest) {
		// Encodes with the platform default charset. digest() also resets the MessageDigest, so
		// the object is left ready for reuse.
		digest.update(str.getBytes());
		byte messageDigest[] = digest.digest();
		return bytesToHex(messageDigest);
	}

	private String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			// Adds 256 to negative bytes to get 0–255, and pads values below 16 with a leading 0.
			// For example, byte -1 becomes 255, giving "ff", and 10 gives "0a". The result is two
			// lowercase hex digits per byte.
			digital = bytes[i];
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString();
	}

}
