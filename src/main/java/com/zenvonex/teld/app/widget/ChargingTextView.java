/*
 * Draws a text view inside a badge whose left and right ends come to a point at mid-height. Each
 * onDraw rebuilds the outline path from the current size, fills it, strokes its six edges in
 * lineColor and then draws the text again on top. After setAllPressFlag(true), a touch down sets
 * the pressed flag so the fill uses pressColor for 300 ms; otherwise the fill is transparent.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 两端带尖角样式的自定义TextView
 */
public class ChargingTextView extends TextView {
    
    Path path;
    private Paint paint = null;
    //尖角部分的水平宽度
  	private int slantWidth = TeldUtils.dp2px(15);
  	private float centerY;
  	private int lineSize = 1;
  	private int pressColor = Color.parseColor("#36562a");
  	private int lineColor = Color.parseColor("#36e006");
  	private boolean pressed = false;
  	private boolean allPressFlag = false;
  	
  	Context context;
    
    public ChargingTextView(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    
    public ChargingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
        paint.setAntiAlias(true);
	}
    
    public ChargingTextView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	this.context = context;
    	paint = new Paint();
        paint.setAntiAlias(true);
    }
    
    /**
	 * 设置按下时是否短暂显示按下颜色
	 * @param allPressFlag 是否显示按下效果
	 */
    public void setAllPressFlag(boolean allPressFlag) {
		this.allPressFlag = allPressFlag;
	}
  	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() > 0) {
			if (lastWidth != getWidth()){
				lastWidth = getWidth();
				// Horizontal padding equals slantWidth, so the text sits between the two points;
				// it is set only when the width differs from lastWidth.
				setPadding(TeldUtils.dp2px(15), TeldUtils.dp2px(4), TeldUtils.dp2px(15), TeldUtils.dp2px(4));
				setGravity(Gravity.CENTER);
			}
			updatePath();
			if (pressed)
				paint.setColor(pressColor);
			else
				paint.setColor(Color.TRANSPARENT);  
			
			paint.setStyle(Paint.Style.FILL);
			canvas. drawPath(path,  paint );
		  	//画线
		  	paint.setColor(lineColor);
			paint.setStyle(Paint.Style.FILL);
			// Integer halving: a height of 41 gives a centre line at 20.
			centerY = getHeight()>>1;

			paint.setStrokeWidth(lineSize);
			// Edges run at y = 1 and height − 1, matching the corners updatePath uses.
			canvas.drawLine(0, centerY, slantWidth, 1, paint);
			canvas.drawLine(0, centerY, slantWidth, getHeight() - 1, paint);
			canvas.drawLine(getWidth(), centerY, getWidth() - slantWidth, 1, paint);
			canvas.drawLine(getWidth(), centerY, getWidth() - slantWidth, getHeight() - 1, paint);
			canvas.drawLine(slantWidth, 1, getWidth() - slantWidth, 1, paint);
			canvas.drawLine(slantWidth, getHeight() - 1, getWidth() - slantWidth, getHeight() - 1, paint);
			// This second pass puts the text above the fill and edges drawn after the first call.
			super.onDraw(canvas);
		}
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
		invalidate();
	}

	/**
	 * A new closed path is built on every draw; for a 200×40 view with slantWidth 30 the corners
	 * are (0,20), (30,1), (170,1), (200,20), (170,39), (30,39).
	 */
	private void updatePath(){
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
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!allPressFlag)
			return super.onTouchEvent(event);
		
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	pressed = true;
        	invalidate();
        	// Each down posts its own reset through a Handler on the current thread, so with two
        	// quick touches the first timer clears the flag before the second one's 300 ms have
        	// passed.
        	new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
		        	pressed = false;
		        	invalidate();
				}
			}, 300);
        	
        	break;
		}
		// The touch still reaches TextView, so its normal click handling runs.
		return super.onTouchEvent(event);
	}
 
}
