/*
 * Draws a ring chart: each PointDrawHelper becomes a coloured wedge whose angle is its share of
 * the summed state counts, and a white disc over the middle leaves a ring with totalText in the
 * centre. setPointDrawList stores the list, computes each entry's angle through setPerValue and
 * requests a redraw; onDraw reads those angles back. Paint, bounds, centre and the pixel text size
 * are computed once, at the first draw with a non-empty list and a positive width, and kept for
 * later draws.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvonex.teld.app.entity.PointDrawHelper;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.List;

public class CircPerView extends View {
	//扇形数据列表
	List<PointDrawHelper> pointDrawList;
	
	//总体状态数
	private int totalStateNum = 0;
	//中心显示的数字
	private int totalText = 0;
	//中心文字字体大小
	private int textSize = 8;
	
	//圆心X坐标
	private float centerX;
	//圆心Y坐标
	private float centerY;	
	//扫描角度初始值(0度)
	float startAngle = 0;
	//画笔
	private Paint paint = null;
	//边界
	private RectF arcBounds = null;
	//是否被初始化 没初始化使用前再初始化
	private boolean initialized = false;
	//半径比例 普通比例0.8f
	private float ratio = 0.8f;
	//字体x、y坐标
  	float textX = 0;
  	/**
  	 * Baseline of the centre text, set once in initialize.
  	 */
  	float textY = 0;
  	
  	Context context;
	
  	public CircPerView(Context context) {
  		super(context);
  		this.context = context;
  	}

  	public CircPerView(Context context, AttributeSet attrs) {
	  	super(context, attrs);
	  	this.context = context;
  	}
	
  	public CircPerView(Context context, AttributeSet attrs, int defStyle) {
	  	super(context, attrs, defStyle);
	  	this.context = context;
  	}
	
  	/**
	 * 生成一个RectF对象根据视图的比例
  	 * 将字体大小从dp转换为像素
  	 */
    private void initialize() {
    	// Runs its body once, after layout gives a width. With ratio 0.8 a 200×200 view gets
    	// bounds (20, 20, 180, 180); a 24 px text size gives textSize>>1 = 12, so the baseline
    	// sits 9 px below centre.
    	if (getWidth() > 0 && !initialized) {
		  //字体大小dp转换为像素
		  	textSize = TeldUtils.dp2px((float) textSize);
            paint = new Paint();
            paint.setAntiAlias(true);
        	paint.setStyle(Paint.Style.FILL);

		  	//左上右下80%  左(宽度-宽度*0.8)/2 上(高度-高度*0.8)/2  右 (宽度+宽度*0.8)/2  下(高度+高度*0.8)/2
		  	arcBounds = new RectF(
		  			((1 - ratio) / 2) * getWidth(),
		  			((1 - ratio) / 2) * getHeight(),
		  			((1 + ratio)) / 2 * getWidth(),
		  			((1 + ratio)) / 2 * getHeight()
		  	);
		  	//宽度中心
		  	centerX = getWidth()>>1;
		  	//高度中心
		  	centerY = getHeight()>>1;
		  	//字体x坐标 0.99为系数
		  	textX = 0.99f * centerX;
		  	//字体y坐标: 高度中心 + 字体大小一半的0.75倍
		  	textY = centerY + .75f * (textSize >> 1);
		  	
		  	// initialize() does nothing until the width is positive, so paint stays null on a
		  	// zero-width view and onDraw skips drawing until then.
		  	initialized = true;
        }
	}
  	
  	@Override
  	protected void onDraw(Canvas canvas) {
	  	super.onDraw(canvas);
  	
	  	//初始0角度
	    startAngle = 0;
    	// An empty or unset list draws nothing and also defers initialize, so paint stays null
    	// until data arrives.
    	if (pointDrawList == null || pointDrawList.size() <= 0)
    		return;

	    //只初始化一次
	  	initialize();
	  	// The white disc drawn later has radius 0.7 × ratio × centerX: in a 200 px wide view that
	  	// is 56 px against the 80 px wedge radius, leaving a 24 px ring.
	  	if (!initialized)
	  		return;
	  	//画扇形曲线
	  	drawArcs(canvas);
	  	
	  	//设置颜色为白色 在中心画圆作为文字背景
	  	paint.setColor(Color.WHITE);
	  	//画圆，0.7f为动态系数
	  	canvas.drawCircle(centerX, centerY, 0.7f * ratio * centerX, paint);	
	  	//再次设置为画笔颜色为：黑色
	  	paint.setColor(Color.BLACK);
	  	//字体大小
	  	paint.setTextSize(textSize);
	  	//显示粗体字
    	paint.setFakeBoldText(true);
    	//文字居中对齐
	  	paint.setTextAlign(Align.CENTER);
	  	// Integer concatenated with an empty string to give the text to draw.
	  	canvas.drawText(totalText + "", textX, textY, paint);
	}
	
  	/**
  	 * 画扇形曲线
  	 * @param canvas 画布
  	 */
	private void drawArcs(Canvas canvas) {
		//初始角度0
	    startAngle = 0;
	  	// Wedges start at angle 0, the positive x axis, and advance clockwise by each perValue;
	  	// since updateValues scales the angles to sum to 360, the last wedge closes the circle.
	  	for (int i = 0; i < pointDrawList.size(); i++) {
		    PointDrawHelper point = pointDrawList.get(i);
		    //颜色列表分别设置
		    paint.setColor(point.getColor());
		    //画扇形曲线  以两个半径和一个弧组成的封闭图形,通过边界和每段弧的开始角度(相对于圆x轴)以及每段弧的角度画出来的
		    canvas.drawArc(arcBounds, startAngle, point.getPerValue(), true, paint);
		    //下一段的起始角等于之前各段扫描角之和
		    startAngle += point.getPerValue();
		}
	}

	/**
	 * 设置扇形数据列表
	 * @param pointList 扇形数据列表
	 */
	public void setPointDrawList(List<PointDrawHelper> pointList){
		// A null or empty list is ignored, so the previous data and angles stay.
		if (pointList == null || pointList.size() <= 0)
			return;

		this.pointDrawList = pointList;
		//更新状态数和扫描角
		updateValues();
	}

	/**
	 * 计算总状态数，并且更新每个点的扇形角度
	 */
	private void updateValues(){
		//重新计算总状态数
		this.totalStateNum = 0;
		// Sums every count first, because each angle needs the final total.
		for (int i = 0; i < pointDrawList.size(); i++){
			this.totalStateNum += pointDrawList.get(i).getStateNum();
		}
		//设置扇形角度
		for (int i = 0; i < pointDrawList.size(); i++){
			// The float cast makes the division fractional: counts 1 and 3 give a total of 4 and
			// angles 90 and 270. If every count is zero the total is zero and each angle becomes
			// NaN.
			pointDrawList.get(i).setPerValue((float) pointDrawList.get(i).getStateNum()*360/this.totalStateNum);
		}
		invalidate();
	}

	public int getTextSize() {
		return textSize;
	}

	/**
	 * A value set before the first initialize is converted from dp; one set afterwards is used as
	 * pixels. No redraw is requested.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTotalText() {
		return totalText;
	}

	/**
	 * Shown on the next redraw; this setter does not invalidate.
	 */
	public void setTotalText(int totalText) {
		this.totalText = totalText;
	}

}
