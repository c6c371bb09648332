/*
 * Shows a payment page inside a WebView and turns what the page does into a result stored in
 * WebUtils.payStatusMessage. onCreate first resets the shared WebUtils flags so that closing
 * without a result reports "cancel". It then installs a Handler and a WebViewClient that drive
 * loading and visibility through numbered messages, strips comment markers from the "credential"
 * HTML, and loads that HTML. The page reports its outcome by calling Return through the
 * "TeldPaySDK" bridge. The back key and the back text also close the page, and they record
 * "cancel" unless a request containing "result." has already been seen.
 */
package com.zenvonex.teld.app.payweb.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.payweb.utils.WebUtils;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint("InlinedApi")
public class UnionpayActivity extends ActionBarActivity {

	/**
	 * Holds the HTML to load. Message 4 is handled only after onCreate has finished changing this
	 * field, so the stripped text is the one that gets loaded.
	 */
	private String credential = "";
	private TeldWebView mWebView;
	/**
	 * Stays true until a request containing "result." is seen. After that, onKeyDown consumes the
	 * back key and does nothing else.
	 */
	private boolean onKeyEnbleFlag = true;
	/**
	 * Lets the first "about:blank" page-finished event be ignored exactly once.
	 */
	private boolean blankFlag = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_unionpay);

		WebUtils.payCallbackSent = false;
		WebUtils.payFinished = true;
		WebUtils.payStatusMessage = "cancel";

		mWebView = (TeldWebView) findViewById(R.id.uNion_view);
		WebUtils.syncCookies(this, mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// Created on the thread running onCreate. Messages 1 to 4 are handled on that thread: 1
		// marks that a result was seen, 2 shows the web view, 3 shows the background view, and 4
		// loads credential. shouldInterceptRequest posts message 1 instead of changing the flags
		// itself.
		Handler messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						try {
							onKeyEnbleFlag = false;
							WebUtils.payCallbackSent = true;
						} catch (Exception e) {
						}
						break;
					case 2:
						mWebView.setVisibility(View.VISIBLE);
						break;
					case 3:
						findViewById(R.id.unionbg).setVisibility(View.VISIBLE);
						break;
					case 4:
						mWebView.loadDataWithBaseURL(null, credential, "text/html", "utf-8", null);
						break;
				}
			}
		};

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// Any SSL error cancels the load instead of proceeding.
				sslErrorHandler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// First "about:blank" finish: only blankFlag is set. A later finish while the web
				// view is hidden shows it after 300 ms. Once it is visible, a non-blank finish
				// shows unionbg, but only if unionbg is GONE; INVISIBLE does not qualify.
				if (!blankFlag && TextUtils.equals(url, "about:blank")) {
					blankFlag = true;
				} else if (mWebView.getVisibility() != View.VISIBLE) {
					messageHandler.sendEmptyMessageDelayed(2, 300);
				} else if (findViewById(R.id.unionbg).getVisibility() == View.GONE && !TextUtils.equals(url, "about:blank")) {
					messageHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (!TextUtils.isEmpty(url) && url.contains("result.")) {
					messageHandler.sendEmptyMessage(1);
				}
				return super.shouldInterceptRequest(view, url);
			}
		});

		// The "credential" extra must be present and non-null, because replaceAll is called on it
		// directly.
		credential = getIntent().getExtras().getString("credential");

		// Neither pattern contains a regex metacharacter, so every literal occurrence of the
		// marker is removed.
		credential = credential.replaceAll("<!--", "");
		credential = credential.replaceAll("//-->", "");

		mWebView.addJavascriptInterface(this, "TeldPaySDK");
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		// Posting the load defers it until after initView and after onCreate returns.
		messageHandler.sendEmptyMessage(4);

		initView();
	}

	@JavascriptInterface
	public void Return(String message, String point) {
		// Any other message leaves the status unchanged and keeps the activity open.
		if (message.equals("success")) {
			WebUtils.payStatusMessage = "success";
			finish();
		}
		if (message.equals("fail")) {
			WebUtils.payStatusMessage = "fail";
			finish();
		}
		if (message.equals("cancel")) {
			WebUtils.payStatusMessage = "cancel";
			finish();
		}
	}

	private void initView() {
		findViewById(R.id.union_back_txt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches finish. "cancel" is written only while no result request has been
				// seen, so a status recorded earlier is kept.
				if(WebUtils.payCallbackSent){
					finish();
				}else{
					WebUtils.payStatusMessage = "cancel";
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		// Non-back keys go to the superclass. Before a result, back records "cancel" and finishes.
		// After a result, back is swallowed by returning true.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			ret = super.onKeyDown(keyCode, event);
		} else if (!onKeyEnbleFlag) {
			ret = true;
		} else {
			WebUtils.payStatusMessage = "cancel";
			finish();
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	@Override
	public void configActionBar() {
	}

	@Override
	public void skinConfig() {
	}
}
