/*
 * ImageView that rounds its corners when a nonzero radius is set and the drawable is a
 * BitmapDrawable with a live bitmap. It draws the drawable into an offscreen layer, then draws a
 * rounded-rectangle mask with DST_IN so only pixels under the mask remain. The mask bitmap and
 * paint are cached and rebuilt lazily; other cases fall back to ImageView drawing.
 */
package com.zenvonex.teld.libs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 功能描述：支持圆角边框的ImageView<br>
 */
public class TeldImageCropView extends ImageView {

    /**
     * Corner radius in pixels; 0 turns off the mask path.
     */
    private float rectValue;

    public TeldImageCropView(Context context) {
        super(context);
        try {
            setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        } catch (Throwable t) {

        }
    }

    public TeldImageCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        try {
            setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        } catch (Throwable t) {

        }
    }

    public TeldImageCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        } catch (Throwable t) {

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A recycled or missing bitmap falls back to ImageView, since drawing it into the layer
        // would fail.
        if (rectValue == 0) {
            super.onDraw(canvas);
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }

        if (drawable instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable)drawable).getBitmap();
            if (b == null || b.isRecycled()) {
                super.onDraw(canvas);
                return;
            }
        }

        if (drawable instanceof BitmapDrawable) {
            // The paint is recreated lazily after any setter clears it.
            if (maskPaint == null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setXfermode(xfermode);
                paint.setFilterBitmap(true);
                paint.setDither(true);
                maskPaint = paint;
            }
            int w = getWidth();
            int h = getHeight();
            // The offscreen layer keeps DST_IN from erasing what is already on the canvas below
            // this view.
            int sc = canvas.saveLayer(0, 0, w, h, null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // The drawable is stretched to the full view size here, so the scale type, image
            // matrix and padding are not applied on this path.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            // The mask is rebuilt when the view size changes or a new radius clears it.
            if (maskBitmap == null || maskBitmap.isRecycled()
                || maskBitmap.getWidth() != w || maskBitmap.getHeight() != h) {
                maskBitmap = createMaskBitmap(w, h);
            }
            // DST_IN keeps the image only where the mask is opaque, so the transparent corners
            // become see-through.
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            canvas.restoreToCount(sc);
        } else {
            super.onDraw(canvas);
        }
    }

    private Bitmap maskBitmap;

    private Paint maskPaint;

    private static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * Builds a w×h ARGB bitmap with an opaque rounded rectangle whose corners use rectValue as
     * both radii; outside the rounded edges it stays fully transparent.
     */
    public Bitmap createMaskBitmap(int w, int h) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, w, h);
        canvas.drawRoundRect(new RectF(rect), rectValue, rectValue, paint);
        return bm;
    }

    public void setRectValue(float rectValue) {
        this.rectValue = rectValue;
        // The paint and the mask are both rebuilt with the new radius.
        maskPaint = null;
        maskBitmap = null;
        invalidate();
    }

    @SuppressLint("NewApi")
    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // Only the paint is reset; the mask still matches the size and radius, so it is kept.
        maskPaint = null;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        maskPaint = null;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        maskPaint = null;
        invalidate();
    }
}
