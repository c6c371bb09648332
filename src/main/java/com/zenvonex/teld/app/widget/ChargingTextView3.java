/*
 * Draws a text view as a badge with pointed left and right ends, always filled with normalColor
 * and without any touch or pressed state. Each onDraw rebuilds the path from the current size,
 * fills it, strokes the four slanted edges and the bottom edge at lineSize width, then draws the
 * text above them.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.zenvonex.teld.libs.util.TeldUtils;

public class ChargingTextView3 extends TextView {
	
	Path path;
	private Paint paint = null;
	//尖角部分的水平宽度
  	private int slantWidth = TeldUtils.dp2px(15);
  	private float centerY;
  	private int lineSize = 1;
	private int normalColor = Color.parseColor("#283723");
	private int lineColor = Color.parseColor("#36e006");
	Context context;
	public ChargingTextView3(Context context) {
		super(context);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public ChargingTextView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public ChargingTextView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() > 0) {
			if (lastWidth != getWidth()){
				lastWidth = getWidth();
				// Horizontal padding equals slantWidth so the text sits between the points; it is
				// set only when the width changes.
				setPadding(TeldUtils.dp2px(15), TeldUtils.dp2px(4), TeldUtils.dp2px(15), TeldUtils.dp2px(4));
				setGravity(Gravity.CENTER);
			}
			// Also sets centerY, which the slanted edge lines below read.
			updatePath();
			paint.setColor(normalColor);  
			
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
		  	//画线
		  	paint.setColor(lineColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(lineSize);

			// Edges run at y = 1 and height − 1, matching the path corners.
			canvas.drawLine(0, centerY, slantWidth, 1, paint);
			canvas.drawLine(0, centerY, slantWidth, getHeight() - 1, paint);
			canvas.drawLine(getWidth(), centerY, getWidth() - slantWidth, 1, paint);
			canvas.drawLine(getWidth(), centerY, getWidth() - slantWidth, getHeight() - 1, paint);
			canvas.drawLine(slantWidth, getHeight() - 1, getWidth() - slantWidth, getHeight() - 1, paint);
			// This second pass puts the text over the fill and edges drawn after the first call.
			super.onDraw(canvas);
		}
	}
	
	private void updatePath(){
		// Integer halving, e.g. height 41 gives 20; with slantWidth 30 and width 200 the corners
		// are (0,20), (30,1), (170,1), (200,20), (170,39), (30,39).
		centerY = getHeight()>>1;
		path = new Path();
		path.moveTo(0, centerY);
		path.lineTo(slantWidth, 1);
		path.lineTo(getWidth() - slantWidth, 1);
		path.lineTo(getWidth(), centerY);
		path.lineTo(getWidth() - slantWidth, getHeight() - 1);
		path.lineTo(slantWidth, getHeight() - 1);
		path.close();		
	}
	
	public int getLineSize() {
		return lineSize;
	}

	/**
	 * The redraw makes the new stroke width take effect.
	 */
	public void setLineSize(int lineSize) {
		this.lineSize = lineSize;
		invalidate();
	}
	/**
	 * Starts at 0, so the first draw with a positive width applies padding and gravity.
	 */
	int lastWidth = 0;
}
