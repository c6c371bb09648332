/*
 * Draws a round dial as a custom View: a dark face, a ring of 40 ticks every 9 degrees labelled 0
 * to 9 every 36 degrees clockwise from the top, and a progress ring that fills clockwise from the
 * top by curProgress percent, with round dots at both ends. onDraw lazily sizes everything through
 * initialize on the first pass with a nonzero width, then paints the face, drawScale and
 * drawProgress in that order, so each later layer covers the centre of the earlier ones. All
 * drawing shares one Paint whose colour is set again before each shape.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 圆角滚动条控件/圆形仪表盘;
 * 
 */
@SuppressWarnings("deprecation")
public class CircularSeekBar extends View{
	Context context;
	/**
	 * Percent shown by the ring; setCurProgress only stores it, so the dial changes on the next
	 * draw.
	 */
	private float curProgress = 0.0f;
	private int backgroundColor = Color.parseColor("#181818");
	private int borderColor = Color.parseColor("#313131");
	private int dividerColor = Color.parseColor("#323232");
	private int textColor = Color.parseColor("#535353");
	private int majorTickColor = Color.parseColor("#aaaaaa");
	private int minorTickColor = Color.parseColor("#6e6e6e");
	private int progressColor = Color.parseColor("#49ed00");
	
	/**
	 * Box inset 16% per side; half its width, 0.34 of the view width, is the outer radius of the
	 * progress ring.
	 */
	Rect bounds = null;
	private Paint paint = null;
	private boolean initialized=false;
	private float centerX;
	private float centerY;
   	PaintFlagsDrawFilter  drawFilter;
	
	public float getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(float curProgress) {
		this.curProgress = curProgress;
	}

	public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CircularSeekBar(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Builds the paint and geometry from the current size. A zero width defers all of it to a
	 * later draw, and once the initialized flag is set, later size changes are not picked up.
	 */
	private void initialize() {
		if(getWidth()<=0) return;
		if(initialized) return;
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		this.bounds = new Rect((int)(0.16f*getWidth()), (int)(0.16f*getWidth()), (int)(0.84f*getWidth()), (int)(0.84f*getHeight()));
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		centerX = getWidth() / 2.0f;
		centerY = getHeight() / 2.0f;
		initialized = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		initialize();
		try
		{
			// Any failure of setDrawFilter is swallowed, so drawing goes on without the filter.
			canvas.setDrawFilter(drawFilter);//去除锯齿
		}
		catch(Throwable tt)
		{			
		}
		paint.setColor(backgroundColor);
		canvas.drawCircle(centerX, centerY, getWidth()*0.5f, paint);
		canvas.drawCircle(centerX*0.8f, centerY*0.8f, centerX*0.56f, paint);
		paint.setFakeBoldText(false);
		paint.setTextAlign(Paint.Align.CENTER);
		// centerX, truncated, is the single centre used for both axes of the scale.
		drawScale(canvas, paint, (int)(centerX));
		drawProgress(canvas);
	}
	
	/**
	 * Draws the tick ring in four quarter loops of 9 degree steps: top to right, bottom up to
	 * right, bottom up to left, and left up to top. The loop bounds skip quarter points an earlier
	 * loop already drew, giving 11 + 10 + 10 + 9 = 40 ticks. Both coordinates are offset from
	 * centorPoint, so the ring centres on centerY only when the view is square.
	 */
	protected void drawScale(Canvas canvas, Paint paint, int centorPoint) {
		int minorLength = TeldUtils.dp2px(4);
		int majorLength = TeldUtils.dp2px(10);
		int tickRadius = (int)(0.43f*getWidth());
		int textOffSet = (int)(0.46f*getWidth());
		paint.setColor(borderColor);
		paint.setTextSize((int)(0.04f*getWidth()));
		paint.setStrokeWidth(3);
		// A border-colour disc of radius 0.37w covered by a background disc of 0.367w leaves a
		// ring 0.003 of the width thick.
		canvas.drawCircle(centerX, centerY, 0.37f*getWidth(), paint);
		paint.setColor(backgroundColor);
		canvas.drawCircle(centerX, centerY, 0.367f*getWidth(), paint);
		paint.setColor(dividerColor);
		// The clockwise angle from 12 o'clock is 9i, so x = c + R sin and y = c - R cos. Major
		// ticks at i = 0, 4 and 8 carry labels 0, 1 and 2; i = 10 (3 o'clock) is a minor tick.
		for (int i = 0; i <= 10; i++) {
			if ((i % 4) == 0) {
				paint.setColor(majorTickColor);
				// Major ticks run from tickRadius inward by majorLength.
				canvas.drawLine((float) (centorPoint + tickRadius
						* Math.cos(Math.toRadians(90 - i*9))), (float) (centorPoint - tickRadius
						* Math.cos(Math.toRadians(i*9))), (float) (centorPoint + (tickRadius - majorLength)
						* Math.cos(Math.toRadians(90 - i*9))), (float) (centorPoint - (tickRadius - majorLength)
						* Math.cos(Math.toRadians(i*9))),
						paint);
				paint.setColor(textColor);
				// Labels sit at textOffSet, outside the ticks. The 0.02w drop is half the 0.04w
				// text size, so the baseline roughly centres the digit on that point.
				canvas.drawText("" + i / 4, (float) (centorPoint + textOffSet
						* Math.cos(Math.toRadians(90 - i*9))), (float) (centorPoint - textOffSet
						* Math.cos(Math.toRadians(i*9)))+0.02f*getWidth(), paint);
			} else {
				paint.setColor(minorTickColor);
				// Minor ticks span radii from tickRadius - majorLength to tickRadius -
				// minorLength, so they share the inner end of the major ticks and are 6dp long.
				canvas.drawLine((float) (centorPoint + (tickRadius - majorLength)
						* Math.cos(Math.toRadians(90 - i*9))), (float) (centorPoint - (tickRadius - majorLength)
						* Math.cos(Math.toRadians(i*9))), (float) (centorPoint + (tickRadius - minorLength)
						* Math.cos(Math.toRadians(90 - i*9))), (float) (centorPoint - (tickRadius - minorLength)
						* Math.cos(Math.toRadians(i*9))),
						paint);
			}
		}

		// The clockwise angle is 180 - 9i, and i stops at 9 because 3 o'clock is already drawn.
		// Labels 5 - i/4 put 5 at the bottom, 4 at 144 degrees and 3 at 108 degrees.
		for (int i = 0; i < 10; i++) {
			if ((i % 4) == 0) {
				paint.setColor(majorTickColor);
				canvas.drawLine((float) (centorPoint + tickRadius
						* Math.cos(Math.toRadians(90 - i*9))), (float) (centorPoint + tickRadius
						* Math.cos(Math.toRadians(i*9))), (float) (centorPoint + (tickRadius - majorLength)
						* Math.cos(Math.toRadians(90 - i*9))), (float) (centorPoint + (tickRadius - majorLength)
						* Math.cos(Math.toRadians(i*9))),
						paint);
				paint.setColor(textColor);
				canvas.drawText("" + (5 - i / 4), (float) (centorPoint + textOffSet
						* Math.cos(Math.toRadians(90 - i*9))), (float) (centorPoint + textOffSet
						* Math.cos(Math.toRadians(i*9)))+0.02f*getWidth(), paint);
			} else {
				paint.setColor(minorTickColor);
				canvas.drawLine((float) (centorPoint + (tickRadius - majorLength)
						* Math.cos(Math.toRadians(90 - i*9))), (float) (centorPoint + (tickRadius - majorLength)
						* Math.cos(Math.toRadians(i*9))), (float) (centorPoint + (tickRadius - minorLength)
						* Math.cos(Math.toRadians(90 - i*9))), (float) (centorPoint + (tickRadius - minorLength)
						* Math.cos(Math.toRadians(i*9))),
						paint);
			}
		}
		
		// The clockwise angle is 180 + 9i, and starting at 1 skips the bottom tick. i = 4 and i =
		// 8 give labels 6 and 7 at 216 and 252 degrees.
		for (int i = 1; i <= 10; i++) {
			if ((i % 4) == 0) {
				paint.setColor(majorTickColor);
				canvas.drawLine((float) (centorPoint - tickRadius
						* Math.sin(Math.toRadians(i*9))), (float) (centorPoint + tickRadius
						* Math.cos(Math.toRadians(i*9))), (float) (centorPoint - (tickRadius - majorLength)
						* Math.sin(Math.toRadians(i*9))), (float) (centorPoint + (tickRadius - majorLength)
						* Math.cos(Math.toRadians(i*9))),
						paint);
				paint.setColor(textColor);
				canvas.drawText("" + (i / 4 + 5), (float) (centorPoint - textOffSet
						* Math.sin(Math.toRadians(i*9))), (float) (centorPoint + textOffSet
						* Math.cos(Math.toRadians(i*9)))+0.02f*getWidth(), paint);
			} else {
				paint.setColor(minorTickColor);
				canvas.drawLine((float) (centorPoint - (tickRadius - majorLength)
						* Math.sin(Math.toRadians(i*9))), (float) (centorPoint + (tickRadius - majorLength)
						* Math.cos(Math.toRadians(i*9))), (float) (centorPoint - (tickRadius - minorLength)
						* Math.sin(Math.toRadians(i*9))), (float) (centorPoint + (tickRadius - minorLength)
						* Math.cos(Math.toRadians(i*9))),
						paint);
			}
		}
		
		// The clockwise angle is 270 + 9i, with both ends skipped. The (i + 2) test makes i = 2
		// and i = 6 major, at 288 and 324 degrees, labelled (i + 2)/4 + 7 = 8 and 9.
		for (int i = 1; i < 10; i++) {
			if (((i + 2) % 4) == 0) {
				paint.setColor(majorTickColor);
				canvas.drawLine((float) (centorPoint - tickRadius
						* Math.sin(Math.toRadians(90 - i*9))), (float) (centorPoint - tickRadius
						* Math.sin(Math.toRadians(i*9))), (float) (centorPoint - (tickRadius - majorLength)
						* Math.sin(Math.toRadians(90 - i*9))), (float) (centorPoint - (tickRadius - majorLength)
						* Math.sin(Math.toRadians(i*9))),
						paint);
				paint.setColor(textColor);
				canvas.drawText("" + ((i+2) / 4 + 7), (float) (centorPoint - textOffSet
						* Math.sin(Math.toRadians(90 - i*9))), (float) (centorPoint - textOffSet
						* Math.sin(Math.toRadians(i*9)))+0.02f*getWidth(), paint);
			} else {
				paint.setColor(minorTickColor);
				canvas.drawLine((float) (centorPoint - (tickRadius - majorLength)
						* Math.sin(Math.toRadians(90 - i*9))), (float) (centorPoint - (tickRadius - majorLength)
						* Math.sin(Math.toRadians(i*9))), (float) (centorPoint - (tickRadius - minorLength)
						* Math.sin(Math.toRadians(90 - i*9))), (float) (centorPoint - (tickRadius - minorLength)
						* Math.sin(Math.toRadians(i*9))),
						paint);
			}
		}
	}
	
	/**
	 * Degrees to radians for drawProgress; for example, 90 gives PI/2.
	 */
	public double toRadians(float degree) {
		return (Math.PI* degree) / 180;
	}
	
	/**
	 * Paints a full progress-colour disc and greys out the unfinished sector. It then covers the
	 * centre so only the ring from 0.289w to 0.34w remains, plus a thin green line between 0.258w
	 * and 0.26w.
	 */
	@SuppressLint("NewApi")
	private void drawProgress(Canvas canvas) {
		paint.setColor(progressColor);
		canvas.drawCircle(centerX, centerY, Math.abs((float)(bounds.right - bounds.left))/2, 
				paint);
		// At 100 or more, no grey sector and no end dots are drawn.
		if (curProgress >= 100) {
			paint.setColor(backgroundColor);
			canvas.drawCircle(centerX, centerY, 0.289f*getWidth(), paint);
			paint.setColor(Color.GREEN);
			canvas.drawCircle(centerX, centerY, 0.26f*getWidth(), paint);
			paint.setColor(backgroundColor);
			canvas.drawCircle(centerX, centerY, 0.258f*getWidth(), paint);
			paint.setColor(backgroundColor);
		} else {
			paint.setColor(Color.GRAY);
			RectF f = new RectF(this.bounds);
			// The three steps reduce to 630 + 3.6p, that is 270 + 3.6p, in drawArc's frame of
			// degrees clockwise from 3 o'clock, so the grey sector starts where progress ends. For
			// p = 25: 270 + 126 = 396, then 576, then + 144 = 720, which is 3 o'clock, sweeping
			// 270 degrees back to the top.
			float startAngle = ((100 - curProgress) * 1.0f / 100) * 360 + 126;// 从剩余百分比占的角度开始绘制
			startAngle = startAngle + 180;// 旋转180度
			startAngle += 36 * ((curProgress / 5.0f) - 1);// 根据进度作相应旋转
			float sweepAngle = 360 * ((100 - curProgress) * 1.0f / 100);
			canvas.drawArc(f, startAngle, sweepAngle, true, paint);// 绘制剩余百分比占的比例扇形
			paint.setColor(backgroundColor);
			canvas.drawCircle(centerX, centerY, 0.289f*getWidth(), paint);
			paint.setColor(Color.GREEN);
			canvas.drawCircle(centerX, centerY, 0.26f*getWidth(), paint);
			paint.setColor(backgroundColor);
			canvas.drawCircle(centerX, centerY,0.258f*getWidth(), paint);
			paint.setColor(backgroundColor);

			// With no progress, the ring stays fully grey and no end dots are drawn.
			if (curProgress <= 0) {
				return;
			}
			// The dot diameter equals the ring width, 0.34w - 0.289w, giving a radius of 0.0255w
			// so the dot fits inside the ring.
			float ball_r = Math.abs((float)(bounds.right - bounds.left))/2-0.289f*getWidth();
			ball_r = ball_r/2;
			float xx = centerX;
			// Start dot at 12 o'clock, centred in the ring.
			float ball_y = centerY-0.289f*getWidth()- ball_r;
			// 绘制第二圆
			paint.setColor(progressColor);
			canvas.drawCircle(xx,ball_y,  ball_r, paint);
			// 绘制第一圆
			float r = ball_r + 0.289f * getWidth();
			// r is the ring's midline; the end dot sits there at 3.6p degrees clockwise from the
			// top, so p = 25 puts it at (centerX + r, centerY).
			float ball_x = (float) (xx + Math.sin(toRadians(curProgress * 3.6f)) * r);
			ball_y = (float) (centerY - Math.cos(toRadians(curProgress * 3.6f)) * r);
			paint.setColor(progressColor);
			canvas.drawCircle(ball_x, ball_y, ball_r, paint);
		}
	}	
}
