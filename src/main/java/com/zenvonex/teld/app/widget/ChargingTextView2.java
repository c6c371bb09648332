/*
 * Draws a text view as a badge with pointed left and right ends, filled with normalColor, outlined
 * in lineColor and with a clock icon near its left end. The icon is decoded from resources in each
 * constructor and drawn on every frame into a box sized from the view height. Once
 * setAllPressFlag(true) has been called, a touch down switches the fill to pressColor and thickens
 * the outline to 1.5 until a task posted for 300 ms later clears the pressed flag and redraws.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 两端带尖角、左侧带时钟图标的自定义TextView
 */
public class ChargingTextView2 extends TextView {
	
	Path path;
	private Paint paint = null;
	//尖角部分的水平宽度
  	private int slantWidth = TeldUtils.dp2px(15);
  	private float centerY;
  	private int lineSize = 1;
  	
  	/**
  	 * Decoded once per instance in the constructor and reused by every onDraw.
  	 */
  	Bitmap clockIcon = null;
  	
	private int normalColor = Color.parseColor("#283723");
	private int pressColor = Color.parseColor("#36562a");
	private int lineColor = Color.parseColor("#36e006");
	
  	/**
  	 * Written by onTouchEvent and its delayed task, read by onDraw for both fill colour and stroke
  	 * width.
  	 */
  	private boolean pressed = false;
  	private boolean allPressFlag = false;
  	
  	Context context;

	public ChargingTextView2(Context context) {
		super(context);
		this.context = context;
		clockIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.charging_clock);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public ChargingTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		clockIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.charging_clock);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public ChargingTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		clockIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.charging_clock);
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	

	/**
	 * 绘制带尖角的背景、边线和时钟图标
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() > 0) {
			if (lastWidth != getWidth()){
				lastWidth = getWidth();
				// Left padding is 18 dp against 15 dp on the right, so the text area begins at the
				// same x as the icon box drawn below.
				setPadding(TeldUtils.dp2px(18), TeldUtils.dp2px(4), TeldUtils.dp2px(15), TeldUtils.dp2px(4));
				setGravity(Gravity.CENTER);
			}
			// Must run before the edge lines: besides the fill path it sets centerY, which the
			// slanted edges read.
			updatePath();
			if (pressed)
				paint.setColor(pressColor);
			else
				paint.setColor(normalColor);  
			
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
		  	//画线
		  	paint.setColor(lineColor);
		  	// A pressed badge strokes all six edges at 1.5 instead of 1.
		  	if (pressed)
		  		paint.setStrokeWidth(1.5f);
		  	else
				paint.setStrokeWidth(1);

			canvas.drawLine(0, centerY, slantWidth, 1, paint);
			canvas.drawLine(0, centerY, slantWidth, getHeight() - 1, paint);
			canvas.drawLine(getWidth(), centerY, getWidth() - slantWidth, 1, paint);
			canvas.drawLine(getWidth(), centerY, getWidth() - slantWidth, getHeight() - 1, paint);

		  	if (pressed)
		  		paint.setStrokeWidth(1.5f);
		  	else
				paint.setStrokeWidth(1);

			canvas.drawLine(slantWidth, 1, getWidth() - slantWidth, 1, paint);
			canvas.drawLine(slantWidth, getHeight() - 1, getWidth() - slantWidth, getHeight() - 1, paint);
			
			// The box spans dp2px(18) to dp2px(30) across and dp2px(7) above and below mid-height,
			// so it stays vertically centred; with a 100 px height and dp2px(7) = 14 it runs from
			// y 36 to 64. A null source rect scales the whole bitmap into it.
			canvas.drawBitmap(clockIcon, null, new Rect(TeldUtils.dp2px(18), (int)((float)getHeight()*0.5f - TeldUtils.dp2px(7)), TeldUtils.dp2px(30), (int)((float)getHeight()*0.5f + TeldUtils.dp2px(7))), paint);
			
			// Text is drawn again so it lands above the fill, edges and icon.
			super.onDraw(canvas);
		}
	}
	
	/**
	 * 生成左右两端带三角尖角的轮廓path
	 */
	private void updatePath(){
		// Corners sit at y = 1 and height − 1, the same coordinates as the edge lines drawn in
		// onDraw.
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
	
	/**
	 * Starts at 0, so the first draw with a positive width applies padding and gravity.
	 */
	int lastWidth = 0;
	
	public int getLineSize() {
		return lineSize;
	}

	public void setLineSize(int lineSize) {
		this.lineSize = lineSize;
		//刷新显示
		invalidate();
	}
	
	/**
	 * 开启按下效果时，按下后短暂显示按下颜色
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!allPressFlag)
			return super.onTouchEvent(event);
		
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	pressed = true;
        	//刷新显示
        	invalidate();
        	// Each down posts its own reset on the current thread's Handler; with two quick
        	// touches the earlier timer clears the flag first.
        	new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
		        	pressed = false;
		        	invalidate();
				}
			}, 300);
        	
        	break;
		}
		// The touch is still passed to TextView, so its normal click handling runs.
		return super.onTouchEvent(event);
	}

	/**
	 * 设置按下时是否短暂显示按下颜色
	 * @param allPressFlag 是否显示按下效果
	 */
	public void setAllPressFlag(boolean allPressFlag) {
		this.allPressFlag = allPressFlag;
	}

 
}
