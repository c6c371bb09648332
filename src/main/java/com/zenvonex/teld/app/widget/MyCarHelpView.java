/*
 * Draws two small translucent dots on the vertical center line, a lighter one at 10% and a darker
 * one at 60% of the view width.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyCarHelpView extends View {
	
	Paint paint;
	float dotRadius=6;
	private int leftDotColor = Color.parseColor("#cc5daed3");//左边圆背景颜色
	private int rightDotColor = Color.parseColor("#cc13688e");//右边圆背景颜色
	int leftDotX=-1;//左边圆X坐标
	int rightDotX=-1;//右边圆X坐标
	int centerY=-1;//圆心Y坐标

	public MyCarHelpView(Context context) {
		super(context);
		initPaint();
	}

	public MyCarHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MyCarHelpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	public void initPaint(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		leftDotX=0;
		// getHeight() is still 0 during construction, so centerY starts at 0 and onDraw fills in
		// the real positions on its first pass.
		centerY = getHeight() / 2;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getHeight()>0){
        	// Positions are computed once. For a 300 by 40 px view the dots sit at x 30 and 180, y
        	// 20, and they are not recomputed if the size changes later.
        	if(centerY<=0){
        		leftDotX=(int)(getWidth()*0.1f);
            	rightDotX=(int)(getWidth()*0.6f);
            	centerY = getHeight() / 2;
    		}
            //设置左边圆的填充颜色
    		paint.setColor(leftDotColor);
        	//先绘制左边
    		canvas.drawCircle(leftDotX, centerY, dotRadius, paint);
    		//再绘制右边
    		paint.setColor(rightDotColor);
        	canvas.drawCircle(rightDotX, centerY, dotRadius, paint);
        }
    }

}
