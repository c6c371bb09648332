/*
 * Receives the scrolled ObservableScrollView with its new and previous horizontal and vertical
 * offsets.
 */
package com.zenvonex.teld.app.callback;

import com.zenvonex.teld.app.widget.ObservableScrollView;

public interface OnScrollChangedListener {
	public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
}
