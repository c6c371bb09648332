/*
 * Draws a crop frame over the image: four translucent dark rectangles cover everything outside a
 * centered square, and a stroked border outlines the square. The square's size and position are
 * recomputed on every draw from the current view size and the horizontal padding set by the owner.
 */
package com.zenvonex.teld.app.libs.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View
{
    /**
     * 水平方向与View的边距
     */
	private int horizontalPadding;
	/**
     * 垂直方向与View的边距
     */
	private int verticalMargin;

    /**
     * 绘制的矩形的宽度
     */
    private int clipWidth;
	
    /**
     * 边框的颜色，默认为白色
     */
    private int borderColor = Color.parseColor("#FFFFFF");
    /**
     * 边框的宽度 dp
     */
    private int borderWidth = 1;
	
	private Paint paint;

	public ClipImageBorderView(Context context)
	{
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs,
                               int defStyle)
	{
		super(context, attrs, defStyle);
		// Converts the 1 dp default to pixels once, using the display density, to get the border's
		// stroke width.
		borderWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
						.getDisplayMetrics());
		paint = new Paint();

		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
        // The square's side is the width minus both side insets, and the leftover height is split
        // evenly above and below it; for a 1080×1920 view with padding 0, clipWidth is 1080 and
        // verticalMargin is (1920−1080)/2 = 420.
        clipWidth = getWidth()-2*horizontalPadding;
        verticalMargin = (getHeight() - clipWidth) / 2;
		
		// 绘制左边1
		paint.setColor(Color.parseColor("#aa000000"));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
		// 绘制右边2
		canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(),
				getHeight(), paint);
		// 绘制上边3
		canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding,
				verticalMargin, paint);
		// 绘制下边4
		canvas.drawRect(horizontalPadding, getHeight() - verticalMargin,
                getWidth() - horizontalPadding, getHeight(), paint);

		// 绘制外边框
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(horizontalPadding, verticalMargin, getWidth()
                - horizontalPadding, getHeight() - verticalMargin, paint);
	}

	public void setHorizontalPadding(int mHorizontalPadding)
	{
		this.horizontalPadding = mHorizontalPadding;
	}
}
