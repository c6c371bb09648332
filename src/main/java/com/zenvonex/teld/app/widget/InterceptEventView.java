/*
 * A LinearLayout subclass that adds nothing beyond three constructors, each passing its arguments
 * straight to LinearLayout.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InterceptEventView  extends LinearLayout {

  public InterceptEventView(Context context) {
		super(context);
	}
	public InterceptEventView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public InterceptEventView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
  
}
