/*
 * Shows a promotion as two small single-line labels side by side: plain text on the left, and on
 * the right a text whose part from the first slash onward is gray. setContent fills both labels
 * and sizes the right one, while setState switches both backgrounds and the right label's base
 * colour between a green and a red style.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 名称：TextCoupView
 * 描述：优惠活动左右文字显示控件
 */
public class TextCoupView extends LinearLayout {
    private Context context;
    private TextView leftText;
    private TextView rightText;
    /**
     * Made once in initViews and set again on each new string that setContent builds.
     */
    private Object colorSpan;
    private boolean checked = false;

    public TextCoupView(Context context) {
        super(context);
        this.initViews(context);
    }

    public TextCoupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public TextCoupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        leftText = new TextView(context);
        rightText = new TextView(context);
        leftText.setTextColor(getResources().getColor(R.color.white));
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        leftText.setHeight(TeldUtils.dp2px(16));
        leftText.setWidth(TeldUtils.dp2px(16));
        leftText.setGravity(Gravity.CENTER);
        leftText.setSingleLine(true);
        rightText.setTextColor(getResources().getColor(R.color.white));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        rightText.setHeight(TeldUtils.dp2px(16));
        leftText.setWidth(TeldUtils.dp2px(16));
        rightText.setGravity(Gravity.CENTER);
        rightText.setSingleLine(true);
        colorSpan = new ForegroundColorSpan(Color.parseColor("#909090"));
        addView(leftText);
        addView(rightText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setState(boolean flag) {
        // true picks the green drawables and text colour, false the red ones; the gray span from
        // setContent still overrides the right text from the slash on.
        leftText.setBackgroundResource(flag ? R.drawable.shape_bg_greeneft : R.drawable.shape_bg_redleft);
        rightText.setBackgroundResource(flag ? R.drawable.shape_bg_greenright : R.drawable.shape_bg_redright);
        rightText.setTextColor(Color.parseColor(flag ? "#48BA00" : "#FF3232"));
    }

    public void setContent(String left, String right, int width) {
        leftText.setText(left);
        SpannableString ssString = new SpannableString(right);
        // right must contain "/", since indexOf gives -1 otherwise and setSpan rejects a negative
        // start. For "12/20" the span covers "/20", leaving "12" in the colour that setState
        // chose.
        ssString.setSpan(colorSpan, right.indexOf("/"), ssString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightText.setText(ssString);
        // width is given in dp and converted to pixels on each call.
        rightText.setWidth(TeldUtils.dp2px(width));
    }
}
