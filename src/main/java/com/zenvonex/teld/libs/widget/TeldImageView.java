/*
 * ImageView that sets a transparent drawing-cache background in every constructor and ignores any
 * Throwable from that call. It also holds a corner value that it stores and reports but never uses
 * in drawing itself.
 */
package com.zenvonex.teld.libs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 功能描述：　自定义ImageView
 */
public class TeldImageView extends ImageView {

    public TeldImageView(Context context) {
        super(context);
        //需要把ListView中缓存颜色设置为透明色
        disableDrawingCacheBackground(context);
    }

    public TeldImageView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        //需要把ListView中缓存颜色设置为透明色
        disableDrawingCacheBackground(context);
    }

    public TeldImageView(Context context,
                         AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //需要把ListView中缓存颜色设置为透明色
        disableDrawingCacheBackground(context);
    }

    private void disableDrawingCacheBackground(Context context) {
        //需要把ListView中缓存颜色设置为透明色
        try {
            setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        } catch (Throwable t) {

        }
    }

    /**
     * Package-private, so classes in this package can read or change it without the setter.
     */
    float rectValue = 0;

    public void setRectValue(float rectValue) {
        this.rectValue = rectValue;
    }

    /**
     * Truncates toward zero: 2.9 gives 2.
     */
    public int getRectValueInt() {
        return (int)rectValue;
    }

    public float getRectValue() {
        return rectValue;
    }

    /**
     * Values at or below 0.1 count as unset: 0.05 gives false and 0.2 gives true.
     */
    public boolean hasRectValue() {
        return rectValue > 0.1f;
    }
}
