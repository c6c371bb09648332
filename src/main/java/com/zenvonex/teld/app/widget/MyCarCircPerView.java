/*
 * Draws a circular progress gauge. A full outer disc is drawn first, then a sector sweeping
 * clockwise from the top by curAngelValue degrees, then a smaller inner disc on top, so only a
 * ring-shaped band of the sector stays visible. Geometry comes from the view size at draw time,
 * and setCurAngelValue triggers a redraw.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvonex.teld.libs.util.TeldUtils;

public class MyCarCircPerView extends View {
	private float centerX;
	private float centerY;
	private int outerRadius;
	private int innerRadius;
	/**
	 * 270 degrees is the 12 o'clock position in Canvas angles, so a sweep of 90 fills the
	 * top-right quarter of the ring.
	 */
	float startAngle=270f;//起始角度
	private Paint paint = null;
	private RectF arcRect=null;
	private int outerRingColor = Color.parseColor("#008ba9");//外圆环
	private int middleColor = Color.parseColor("#00a6ca");//内圆的背景颜色
	private int outSideRoundBackgroundColor = Color.parseColor("#FFFFFF");//扇形背景颜色
	private float curAngelValue =0;//当前角度
	private int outerRingWidth =TeldUtils.dp2px(4.0f);//外环宽度
	Context context;

	public MyCarCircPerView(Context context) {
		super(context);
		this.context=context;
	}

	public MyCarCircPerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public MyCarCircPerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}
	
	private boolean initialized=false;
	
	/**
	 * 在View宽度确定后初始化绘制参数
	 */
	private void initGeometry() {
		// Waits for a measured width. The radius comes from the width while the center and arc
		// bounds also use the height, so the ring is round only for a square view; for a 200 px
		// width and a 12 px ring, innerRadius is 88.
		if (getWidth() > 0 && !initialized) {
			centerX = getWidth() >> 1;
			centerY = getHeight() >> 1;
			arcRect =new RectF(0, 0, getWidth(), getHeight());
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			outerRadius	=getWidth()>>1;
			innerRadius=outerRadius-outerRingWidth;
		}
	}
	
	/**
	 * 中心圆的背景颜色
	 * @param color
	 */
	public void setMiddleColor(int color){
		// The color setters store the value without invalidating, so the change appears on the
		// next redraw.
		this.middleColor=color;
	}
	/**
	 * 扇形的背景颜色
	 * @param col
	 */
	public void setOutSideRoundBlackgroundColor(int col){
		this.outSideRoundBackgroundColor=col;
	}
	/**
	 * 外环的颜色
	 * @param color
	 */
	public void setOutSideRoundColor(int color){
		this.outerRingColor=color;
	}
	/**
	 * 外环的宽度
	 * @param width
	 */
	public void setOutSideRadius(int width){
		// The argument is in dp and is converted to pixels here.
		this.outerRingWidth =TeldUtils.dp2px((float) width);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
		initGeometry();
		//绘制外环
		paint.setColor(outerRingColor);
		canvas.drawCircle(centerX, centerY, outerRadius, paint);
		//扇形背景
		paint.setColor(outSideRoundBackgroundColor);
		canvas.drawArc(arcRect, startAngle, curAngelValue, true, paint);
		//绘制圆心
		paint.setColor(middleColor);
		canvas.drawCircle(centerX, centerY, innerRadius, paint);
		
    }
	
	public float getCurAngelValue() {
		return curAngelValue;
	}


	public void setCurAngelValue(float curAngelValue) {
		this.curAngelValue = curAngelValue;
		invalidate();
	}

}
