/*
 * A LinearLayout with one centered TextView, whose text PtrClassicFrameLayout switches through
 * update as the header is pulled. The text changes once the pull reaches ratioToRefresh header
 * heights, which defaults to 1.2. applySkin sets the background and text colors for the chosen
 * skin.
 */
package com.zenvonex.teld.libs.widget.rewebview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of PtrClassicFrameLayout: one hint line telling whether releasing will refresh.
 */
public class PtrClassicDefaultHeader extends LinearLayout {
    private TextView hintText;
    private float ratioToRefresh = 1.2f;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        initView();
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /** builds the hint line once; later calls only reset its text */
    public void initView() {
        // initView is public, so the null check keeps repeat calls from adding a second TextView.
        if (hintText == null) {
            setGravity(Gravity.CENTER);
            hintText = new TextView(getContext());
            // 16 dp converted with the screen density; example: density 3 gives 48 px.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            hintText.setPadding(0, pad, 0, pad);
            hintText.setGravity(Gravity.CENTER);
            addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        hintText.setText("下拉刷新");
    }

    public void setRatioToRefresh(float ratioToRefresh) {
        this.ratioToRefresh = ratioToRefresh;
    }

    /** percent: pulled distance in header heights */
    public void update(float percent) {
        // Example: with ratio 1.2, a percent of 1.25 shows the release text and 1.1 shows the pull
        // text.
        hintText.setText(percent >= ratioToRefresh ? "释放立即刷新" : "下拉刷新");
    }

    /** skin 2 is the dark theme, any other the light one */
    public void applySkin(int skinType) {
        setBackgroundColor(skinType == 2 ? 0xFF22252B : 0xFFF2F2F2);
        hintText.setTextColor(skinType == 2 ? Color.LTGRAY : Color.DKGRAY);
    }
}
