/*
 * Image view that always measures itself as a fixed square of (Defaults.mode - 4dp) / 3 pixels and
 * ignores the parent's measure specs; this is the same size PhotoAdapter gives each grid cell.
 * Exceptions thrown by super.onDraw are caught and printed instead of propagating.
 */
package com.zenvonex.teld.app.libs.photopicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

public class SquareImageView extends ImageView {
    Context context;
    int itemSize;
    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        // Computed once at construction, so a later change to Defaults.mode does not resize
        // existing views.
        itemSize =(Defaults.mode- TeldUtils.dp2px(4.0F))/3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(itemSize, itemSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
