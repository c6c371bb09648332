/*
 * An ImageSpan built from a bitmap that sizes and draws its image centred vertically on the line
 * of text it sits in. getSize reshapes the line's font metrics around the image height, and draw
 * places the image midway between the line's top and bottom.
 */
package com.zenvonex.teld.app.widget.facepack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 自定义CenterImageSpan类来实现图片文字对齐功能效果
 * 功能:实现图片文字对齐功能效果
 */

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    /**
     * 设置该CenteredImageSpan的上下边缘，保证图片与文字居中对齐
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // 获取txt的高度
            int txtHeight = pfm.bottom - pfm.top;
            // 获取图片的高度
            int drawHeight = rect.bottom - rect.top;
            // With image height 60 and text height 40: top = 30 - 10 = 20 and bottom = 30 + 10 =
            // 40, so ascent -40 and descent 20 give the line the full 60 px, with the image centre
            // 10 px above the baseline.
            int top = (drawHeight / 2) - (txtHeight / 4);
            int bottom = (drawHeight / 2) + (txtHeight / 4);
            // 设置大小
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The drawable's right edge serves as the span's width.
        return rect.right;
    }

    /**
     * 将CenteredImageSpan的上下边缘重写绘制到Canvas中
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // save and restore keep the translation from moving whatever is drawn after the span.
        canvas.save();
        int transY = 0;
        // Centres the image in the line box: a 60 px line from top 0 with a 44 px image gives (60
        // - 44) / 2 + 0 = 8.
        transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
