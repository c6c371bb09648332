/*
 * Shows a city-specific web page in a TeldWebView inside the main activity. The first load happens
 * lazily in onHiddenChanged, the first time the fragment is shown with a network connection; a
 * failure panel with a retry button covers load errors and the offline case. loadUrl syncs cookies
 * and picks the cache mode inside a posted Runnable before loading. Skin-dependent styling is
 * applied in applyTheme, both on activity creation and again in a post from onResume.
 */
package com.zenvonex.teld.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebChromeClientHelper;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebViewClientHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

@SuppressLint({ "JavascriptInterface", "NewApi" })
public class FindFragment extends BaseFragment {
	private MainActivity mainActivity;
	private View rootView;
	public TeldWebView webView;
	private ProgressBar progressBar;
	private View failView;
	private Button retryButton;
	private String url;
	// Set only by onHiddenChanged, so the automatic first load happens once; retries through
	// loadUrl leave it unchanged.
	private boolean loaded = false;

	public FindFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_find, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews must run before applyTheme and the network check, because both use
		// progressBar, failView and retryButton, which initViews assigns.
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		initViews();
		applyTheme();
		if (TeldUtils.isNetworkConnected(mainActivity)) {
			progressBar.setVisibility(View.GONE);
			failView.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
		} else {
			failView.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
		}
	}

	public void loadUrl() {
		// The URL is built when loadUrl is called, from the current city's code at that moment.
		url = UrlConfig.appFindUrl + AppState.currentCity.getCityCode();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				TeldAppUtils.syncCookies(mainActivity, webView, url);
				// Connectivity is checked again when the post runs; offline, the page is served
				// from cache only.
				if (TeldUtils.isNetworkConnected(mainActivity)) {
					webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				} else {
					webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
				}
				webView.loadUrl(url);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Loads only on the first show with a network connection. Showing the fragment while
		// offline leaves loaded false, so a later show can still trigger the load.
		if (!hidden && !loaded && TeldUtils.isNetworkConnected(mainActivity)) {
			loaded = true;
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			loadUrl();
		}
	}

	public void initViews() {
		webView = (TeldWebView) rootView.findViewById(R.id.web_webview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.web_progressbar);
		mainActivity.configWebView(webView);
		// The overrides below read failView and retryButton, which are assigned a few lines later.
		// This works because the callbacks only fire once a page load is under way.
		webView.setWebViewClient(new BaseTeldWebViewClientHelper(mainActivity,null){
			@Override
			public void onPageFinished(WebView webview, String s) {
				super.onPageFinished(webview, s);
				failView.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);	
			}

			@Override
			public void onReceivedError(WebView webview, int i, String s, String s1) {
				super.onReceivedError(webview, i, s, s1);
				failView.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.VISIBLE);
			}
		});
		webView.setWebChromeClient(new BaseTeldWebChromeClientHelper(mainActivity, progressBar));
		failView = rootView.findViewById(R.id.web_failbg);
		retryButton = (Button) rootView.findViewById(R.id.layout_failurebtn);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying while offline only keeps the failure panel visible; no load is
				// attempted.
				if (TeldUtils.isNetworkConnected(mainActivity)) {
					failView.setVisibility(View.GONE);
					retryButton.setVisibility(View.GONE);
					loadUrl();
				} else {
					failView.setVisibility(View.VISIBLE);
					retryButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posted so the theme is applied after the current message, not inside onResume itself.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				applyTheme();
			}
		});
	}

	public void applyTheme() {
		// Any exception thrown while styling is caught and dropped, leaving the views as they are.
		try {
			TeldAppUtils.setSkinBackground(rootView.findViewById(R.id.web_title_relative), false);
			Button retry = (Button) rootView.findViewById(R.id.layout_failurebtn);
			TeldAppUtils.setSkinButtonTextColor(getActivity(), retry);
			// Only skins 1 and 2 change the progress drawable and placeholder image; any other
			// value keeps the layout defaults.
			switch (AppState.skinType) {
				case 1:
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.skin1_webloadingprogress));
					rootView.findViewById(R.id.layout_loading_animdog).setBackgroundResource(R.drawable.skin1_noinformation);
					break;
				case 2:
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.skin2_webloadingprogress));
					rootView.findViewById(R.id.layout_loading_animdog).setBackgroundResource(R.drawable.skin2_noinformation);
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
	}
}
