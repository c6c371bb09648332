/*
 * Shrinks the text size until the current text fits on one line in the view's width less its
 * horizontal padding. The size the view has when it is built is the ceiling. On each text, width
 * or measure change, autofitText measures the text at that ceiling, and only when it overflows
 * does it ask searchTextSize for a smaller size, which it then clamps to the minimum. Both methods
 * share a scratch Paint copied from the view's paint, so the real paint changes only through
 * setTextSize.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 自适应字体大小的TextView
 */
public class AutofitTextView extends TextView {

    private final int defaultMinSize = 11;
    private final float defaultPrecision = 0.5f;

    private Paint paint;
    private float maxTextSize;
    private float minTextSize;
    private float precision;

    public AutofitTextView(Context context) {
        super(context);
        initFields();
    }

    public AutofitTextView(Context context, AttributeSet set) {
        super(context, set);
        initFields();
    }

    private void initFields() {
        this.minTextSize = defaultMinSize;
        // Captured once, after the superclass has applied any XML text size. autofitText later
        // changes the size without touching this field, so the text can grow back to it when it
        // gets shorter.
        this.maxTextSize = getTextSize();
        this.precision = defaultPrecision;
        this.paint = new Paint();
    }

    public float getMinTextSize() {
        return this.minTextSize;
    }

    public void setMinTextSize(int size) {
        this.minTextSize = size;
    }

    public float getMaxTextSize() {
        return this.maxTextSize;
    }

    public void setMaxTextSize(int size) {
        this.maxTextSize = size;
    }

    public float getPrecision() {
        return this.precision;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }

    private void autofitText(String text, int targetWidth) {
        // getWidth() is zero before the first layout, so calls from onTextChanged do nothing until
        // the view has a size.
        if (targetWidth > 0) {
            Context ctx = getContext();
            Resources res = Resources.getSystem();
            int width = targetWidth - getPaddingLeft() - getPaddingRight();
            float first = maxTextSize;
            float last = maxTextSize;
            if (ctx != null) {
                res = ctx.getResources();
            }
            paint.set(getPaint());
            paint.setTextSize(first);

            if (paint.measureText(text) > width) {
                // do a binary search to find the largest font size that can fit
                first = searchTextSize(res, text, width, 0, last);
                if (first < minTextSize) {
                    first = minTextSize;
                }
            }
            // Runs even when the text fits, which resets the size to the maximum.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, first);
        }
    }

    /**
     * Recurses into the half that can still hold the answer. It returns lo once the interval is
     * narrower than precision, or mid on an exact fit. Example, with text 2 px wide per px of
     * size, max 40 and width 50: mid 20 fits, so the range becomes 20–40; mid 30 is too wide, so
     * it becomes 20–30; mid 25 measures exactly 50 and is returned.
     */
    private float searchTextSize(Resources res, String text, float targetWidth, float lo, float hi) {
        float mid = ((hi + lo) / 2);
        // applyDimension with COMPLEX_UNIT_PX returns mid unchanged, so sizes stay in pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, res.getDisplayMetrics()));
        final float textWidth = paint.measureText(text);
        if ((hi - lo) < precision) {
            mid = lo;
        } else if (textWidth > targetWidth) {
            mid = searchTextSize(res, text, targetWidth, lo, mid);
        } else if (textWidth < targetWidth) {
            mid = searchTextSize(res, text, targetWidth, mid, hi);
        }
        return mid;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        autofitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            autofitText(getText().toString(), w);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        String text = getText().toString();
        autofitText(text, width);
    }

}
