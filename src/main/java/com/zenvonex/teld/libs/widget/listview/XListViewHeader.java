/*
 * Inflates the header layout into a container whose layout height is the part of the header shown.
 * It starts at 0, and bottom gravity keeps the content at the bottom of the shown part as it
 * grows. Both loading icons always get the same style and progress calls, and only the one
 * matching the skin is visible, so changing skin mid-pull shows the same stage. setState acts only
 * when the state changes.
 */
package com.zenvonex.teld.libs.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.libs.R;

/**
 * Pull-to-refresh header of XListView: a loading icon whose stage follows the pull distance, and a
 * hint line. Only its visible height changes while pulling.
 */
public class XListViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private LinearLayout container;
    private TeldIconLoadingView loadingView;
    private TeldIconLoadingViewBlue loadingViewBlue;
    private TextView hintView;
    /**
     * Last state applied; the owners call setState on every move, and repeats are skipped.
     */
    private int state = STATE_NORMAL;
    /**
     * Starts at 1, which shows the default loading icon.
     */
    private int skinType = 1;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // A height of 0 keeps the header hidden until it is pulled.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);
        loadingView = (TeldIconLoadingView) findViewById(R.id.xlistview_header_loading);
        loadingViewBlue = (TeldIconLoadingViewBlue) findViewById(R.id.xlistview_header_loading_blue);
        hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        setSkin(skinType);
    }

    /** skin 2 uses the blue loading icon, any other the default one */
    public void setSkin(int skinType) {
        this.skinType = skinType;
        loadingView.setVisibility(skinType == 2 ? View.GONE : View.VISIBLE);
        loadingViewBlue.setVisibility(skinType == 2 ? View.VISIBLE : View.GONE);
    }

    public void setState(int state) {
        // Repeated calls with the same state change nothing.
        if (state == this.state) return;
        if (state == STATE_REFRESHING) {
            // The refreshing state gets loading style 1; all other states get style 0.
            loadingView.setLoadingStyle(1);
            loadingViewBlue.setLoadingStyle(1);
            hintView.setText(R.string.xlistview_header_hint_loading);
        } else {
            loadingView.setLoadingStyle(0);
            loadingViewBlue.setLoadingStyle(0);
            hintView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
        this.state = state;
    }

    /** progress 0..100 of the pull towards the refresh height */
    public void setProgress(int progress) {
        loadingView.setCircleProgress(progress);
        loadingViewBlue.setCircleProgress(progress);
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped; example: visible 20 with a delta of -30 gives 0.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Reads the requested height from the layout params, not the measured one, so it returns
        // the last value set even before the next layout.
        return container.getLayoutParams().height;
    }
}
