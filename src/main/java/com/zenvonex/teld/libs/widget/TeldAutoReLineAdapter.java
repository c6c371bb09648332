/*
 * Base adapter for a TeldAutoReLineView: subclasses supply the count, items and views, attachTo
 * links the view, and each notifyDataSetChanged call throws away every child and builds them all
 * again from getView.
 */
package com.zenvonex.teld.libs.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of a TeldAutoReLineView: the view shows one child per item, laid out in wrapping lines.
 * notifyDataSetChanged rebuilds the children; a tap on a child goes to the view's item listener.
 */
public abstract class TeldAutoReLineAdapter {
    private TeldAutoReLineView reLineView;

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void attachTo(TeldAutoReLineView reLineView) {
        this.reLineView = reLineView;
    }

    public void notifyDataSetChanged() {
        // Until attachTo has been called, data changes are ignored.
        if (reLineView == null) {
            return;
        }
        reLineView.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            // convertView is always null, so every rebuild asks for fresh views and none are
            // reused.
            View child = getView(i, null, reLineView);
            if (child == null) {
                continue;
            }
            // A click listener set inside getView is kept; otherwise the tap is routed to
            // reLineView, which acts as the OnClickListener.
            if (!child.hasOnClickListeners()) {
                child.setOnClickListener(reLineView);
            }
            reLineView.addView(child);
        }
        reLineView.requestLayout();
    }
}
