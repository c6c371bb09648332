/*
 * Web view that, from any of its constructors, adds itself to the webViews collection of its host
 * when the context is a BaseWebViewActivity. With any other context it behaves as a plain
 * X5WebView and is not registered anywhere.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvonex.teld.app.BaseWebViewActivity;

/**
 * app通用的webview
 */
public class TeldWebView extends X5WebView{

	public TeldWebView(Context context) {
		super(context);
		//加入当前的webview到所在页面的webViews
		if(context instanceof BaseWebViewActivity){
			((BaseWebViewActivity)context).webViews.add(this);
		}
	}

	public TeldWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(context instanceof BaseWebViewActivity){
			((BaseWebViewActivity)context).webViews.add(this);
		}
	}

	public TeldWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		if(context instanceof BaseWebViewActivity){
			((BaseWebViewActivity)context).webViews.add(this);
		}
	}

}
