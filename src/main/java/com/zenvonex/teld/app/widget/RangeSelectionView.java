/*
 * Draws a horizontal track with evenly spaced scale labels and two thumbs, lets the user drag
 * either thumb, and on release snaps the dragged thumb to the nearest label and reports the start
 * and end labels to a listener. onMeasure sets the geometry and onDraw rebuilds the label x
 * positions from scaleList on every draw. onTouchEvent and selectRange both depend on those
 * positions, so selectRange called before the first draw stores its arguments as pending and
 * onDraw applies them later. The public touching flag is shared with RangeSelectionScrollView,
 * which reads and clears it.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 范围选择控件
 */

public class RangeSelectionView extends View {

    private int viewHeight = 0;
    private int viewWidth = 0;
    /**
     * Set in onMeasure to one third of the measured height, using integer division (a height of
     * 100 gives 33).
     */
    private float centerY = 0;/*中间线的Y坐标*/
    private float strokeWidth = 6;
    /**
     * Replaced by 15dp in onMeasure; the first and last labels sit this far from the view edges.
     */
    private float edgeMargin = 35;/*左右边距*/

    /**
     * startX and endX are the thumb centres in pixels, reset to the two track ends on every
     * onMeasure.
     */
    private float startX = 0;/*起点坐标*/
    private float endX = 0;/*终点坐标*/
    /**
     * Half-width of the touch zone around each thumb; replaced by 13dp in onMeasure.
     */
    private float thumbRadius = 25;/*滑动球的半径*/


    /**
     * True while a thumb drag is active; moves are ignored when false.
     */
    public boolean touching = false; 
    /**
     * Chooses which thumb ACTION_MOVE and ACTION_UP act on.
     */
    private boolean startSelected = true; 
    /**
     * While snapped, a down on either thumb starts a drag, and the direction of the move picks the
     * thumb.
     */
    private boolean snapped = false;//startX是否吸附到endX，即相同
    /**
     * X of the last accepted down; used to tell the drag direction.
     */
    private float downX =0;
    
    /**
     * Pixel distance between neighbouring labels, computed in onDraw.
     */
    private float stepWidth = 0;//步长
    /**
     * The x of each label, matched to scaleList by index; empty until the first draw after
     * setScaleList.
     */
    private List<Float> positions = new ArrayList<Float>();
    private List<String> scaleList = new ArrayList<String>();
    
    Bitmap cursorBitmap;
    
    /**
     * startWay and endWay hold the labels currently selected, taken from scaleList.
     */
    private String startWay;
    private String endWay;
    
    private Paint trackPaint;
    private Paint rangePaint; 
    private Paint cursorPaint;
    private Paint textPaint;
    
    private OnRangeChangeListener rangeListener;
    
    /**
     * 范围变更监听器
     */
	public interface OnRangeChangeListener{
		/**
		 * Called with the start and end labels on every ACTION_UP and once when the listener is
		 * set.
		 */
		public void onRangeChanged(String startWay, String endWay);
    }

    public RangeSelectionView(Context context) {
        super(context);
        // The context is assigned before initPaints because initPaints decodes the cursor bitmap
        // through it.
        this.context = context;
        initPaints();
    }

    public RangeSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public RangeSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }	
    
    /**
     * Every measure pass puts the thumbs back at the track ends, so a selection shows again only
     * through a drag or selectRange.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        centerY = viewHeight/3;

        edgeMargin = TeldUtils.dp2px(15.0F);
        startX = edgeMargin;
        
        thumbRadius = TeldUtils.dp2px(13.0F);	
        endX = viewWidth - edgeMargin;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
    }

    /**
     * The start thumb is hit-tested first, so when the two touch zones overlap the start thumb
     * wins. For example, with startX 40 and thumbRadius 30, any down from x 10 to 70 grabs it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!snapped) {
                if (event.getX() >= startX - thumbRadius
                        && event.getX() <= startX + thumbRadius) {
                    touching = true;
                    startSelected = true;
                    startX = event.getX();
                    downX = event.getX();
                    break;
                }
                if (event.getX() <= endX + thumbRadius
                        && event.getX() >= endX - thumbRadius) {
                    touching = true;
                    startSelected = false;
                    endX = event.getX();
                    downX = event.getX();
                    break;
                }
            } else {
                if ((event.getX() >= startX - thumbRadius && event.getX() <= startX
                        + thumbRadius)
                        || (event.getX() <= endX + thumbRadius
                                && event.getX() >= endX - thumbRadius)) {
                    touching = true;
                    downX = event.getX();
                    break;
                }
            }
            // A down outside both thumbs leaves touching false, so the following moves change
            // nothing; the event is still consumed.
            touching = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (touching) {

                // Once snapped, moving right drags the end thumb and moving left drags the start
                // thumb; going more than 30 px from downX ends the snapped mode.
                if (snapped) {
                    if (event.getX() > downX) {
                        startSelected = false;
                    } else {
                        startSelected = true;
                    }
                    if (Math.abs(event.getX() - downX) > 30) {
                        snapped = false;
                    }
                }
                // If a thumb moving toward the other reaches or passes it, it is held at the other
                // thumb's x, the drag stops, and false is returned; the following up then marks
                // the pair as snapped.
                if (startSelected) {
                    startX = event.getX();
                    if (startX > downX && startX >= endX) {
                        startX = endX;
                        invalidate();
                        touching = false;
                        return false;
                    }
                } else {
                    endX = event.getX();
                    if (endX < downX && endX <= startX) {
                        endX = startX;
                        invalidate();
                        touching = false;
                        return false;
                    }
                }

                // Keeps the thumbs within the track ends after each move.
                if (startX < edgeMargin) {
                    startX = edgeMargin;
                }
                if (endX > viewWidth - edgeMargin) {
                    endX = viewWidth - edgeMargin;
                }
                invalidate();
            }
            break;
        // This runs on every up, even if no drag started. Either the thumbs merge, or the dragged
        // thumb rounds to the nearer end of the label segment it lies in. For example, with
        // positions 30, 130, 230 and stepWidth 100, startX 185 lies in 130..230 and is past 180,
        // so it moves to 230 and takes scaleList[2]. With no positions yet, no rounding happens.
        case MotionEvent.ACTION_UP:

            if (startSelected && startX >= endX) {
                snapped = true;
                startX = endX; 
                startWay = endWay;

            } else if (!startSelected && endX <= startX) { 
                snapped = true;
                endX = startX;  
                endWay = startWay;
 
            } else {
                snapped = false;
                if(startSelected){
                    for(int i = 0 ; i < positions.size() - 1; i++){
                        if(startX >= positions.get(i) && startX <= positions.get(i+1)){
                            if(startX > (positions.get(i) + stepWidth/2)){
                                startX = positions.get(i+1);
                                startWay = scaleList.get(i+1);
                            }else{
                                startX = positions.get(i); 
                                startWay = scaleList.get(i);
                            }
                        }
                    }
                }else{
                    for(int i = 0 ; i < positions.size() - 1; i++){
                        if(endX >= positions.get(i) && endX <= positions.get(i+1)){
                            if(endX > positions.get(i) + stepWidth/2){
                                endX = positions.get(i+1); 
                                endWay = scaleList.get(i+1);
                            }else{
                                endX = positions.get(i);
                                endWay = scaleList.get(i);
                            }
                        }
                    }
                }
            }
            // Clamping comes after snapping, so a merged or rounded thumb still stays within the
            // track ends.
            if (startX < edgeMargin) {
                startX = edgeMargin;
            }
            if (endX > viewWidth - edgeMargin) { 
                endX = viewWidth - edgeMargin;
            } 
            if (this.rangeListener != null) {
                this.rangeListener.onRangeChanged(startWay, endWay);
            }
            invalidate();
            touching = false;

            break;
        }

        return true;
    }


    
    /**
     * Used by initPaints to load the cursor bitmap; it must be assigned before that call.
     */
    Context context;
    /**
     * The track and thumb colours are fixed; rangePaint starts with the skin1 colour and is
     * recoloured by applySkin.
     */
    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(getResources().getColor(R.color.colorTipCircle));
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);
        
        cursorPaint = new Paint();
        cursorPaint.setColor(getResources().getColor(R.color.colorTipCircle));
        cursorPaint.setStrokeWidth(strokeWidth);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.FILL);
 
        rangePaint = new Paint();
        rangePaint.setColor(getResources().getColor(R.color.skin1));
        rangePaint.setStrokeWidth(strokeWidth);
        rangePaint.setAntiAlias(true);
        
        
        textPaint = new Paint();
        textPaint.setStrokeWidth(1);
        textPaint.setColor(getResources().getColor(R.color.textcolor_dark));
        textPaint.setTextSize(TeldUtils.dp2px(12.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setAntiAlias(true);
        
        cursorBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.cursor);

    }
    
    /**
     * Skin types 1 and 2 choose the range colour; any other value keeps the current colour.
     */
    public void applySkin() {
        
        switch (AppState.skinType){
        case 1:
            rangePaint.setColor(getResources().getColor(R.color.skin1));
            break;
        case 2:
            rangePaint.setColor(getResources().getColor(R.color.skin2));
            break;
            default:
        }
        
        invalidate();
    }
     
    /**
     * The range line runs between the inner edges of the two thumbs, and each bitmap is drawn 16dp
     * left of and above its thumb centre.
     */
    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
         
        canvas.drawLine(edgeMargin, centerY, viewWidth - edgeMargin, centerY,
                trackPaint);
 
        /* 绘制选中范围*/
        canvas.drawLine(startX + thumbRadius, centerY, endX - thumbRadius, centerY, rangePaint);
         
        /*  绘制游标  */
        canvas.drawBitmap(cursorBitmap,
                startX - TeldUtils.dp2px(16.0F), centerY - TeldUtils.dp2px(16.0F), cursorPaint);

        canvas.drawBitmap(cursorBitmap, endX - TeldUtils.dp2px(16.0F),
                centerY - TeldUtils.dp2px(16.0F), cursorPaint);

        /* 绘制刻度文字*/
        

        stepWidth = (viewWidth - edgeMargin * 2) / (scaleList.size() - 1);
        // Positions are rebuilt here on every draw: the first label is at edgeMargin and each next
        // one is stepWidth further on. For example, a width of 400, a margin of 40 and 5 labels
        // give stepWidth 80 and positions 40, 120, 200, 280 and 360.
        positions.clear();

        int index = 0;
        float x = 0;
        for (String scale : scaleList) {
            if(index == 0)
            	x += edgeMargin;
            else
            	x += stepWidth;
            
            positions.add(x);
            
        	canvas.drawText(scale, x, centerY + TeldUtils.dp2px(35.0F), this.textPaint);
        	index++;
        }


        // Applies a selection requested before the positions existed. selectRange clears the
        // pending labels and calls invalidate, which causes one more draw.
        if(!TextUtils.isEmpty(pendingStartWay) || !TextUtils.isEmpty(pendingEndWay)){
            this.selectRange(pendingStartWay, pendingEndWay);
        }
    }

    /* 设置刻度列表*/
    public void setScaleList(List<String> list){
        // A null or empty list is ignored. Otherwise the caller's list object is kept, the labels
        // reset to the first and last entries, and the positions are cleared until the next draw.
        if(list != null && list.size() > 0){
            this.scaleList = list;
            positions.clear();
            startWay = scaleList.get(0);
            endWay = scaleList.get(scaleList.size()-1);
            
   		 	invalidate();
        }
    }
    
    
    /**
     * 设置起点和终点的路线名称
     */
    String pendingStartWay="";
    String pendingEndWay="";
    /**
     * Before the first draw with labels, the request is only stored and onDraw applies it. An
     * empty or null label moves that thumb to its track end. A label matching an entry by equals
     * moves the thumb to that label's position, and a later duplicate entry wins. A label that
     * matches no entry leaves that thumb as it was. The listener is not called.
     */
    public void selectRange(String start, String end){
        if(positions.size() <= 0 || scaleList.size() <=0){
            pendingStartWay = start;
            pendingEndWay = end;
            return;
        }
        
        pendingStartWay = "";
        pendingEndWay = "";
        
    	if(TextUtils.isEmpty(start)){
    		startX = positions.get(0); 
			startWay = scaleList.get(0);
    	}
    	
    	if(TextUtils.isEmpty(end)){
    		endX = positions.get(positions.size()-1); 
			endWay = scaleList.get(scaleList.size()-1);
    	}
    	
    	if(!TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)){
            int i=0;
            for(String scale : scaleList){
            	if(!TextUtils.isEmpty(start) && start.equals(scale)){
            		startX = positions.get(i); 
        			startWay = scale;
            	}
            	if(!TextUtils.isEmpty(end) && end.equals(scale)){
            		endX = positions.get(i); 
        			endWay = scale;
            	}
            	i++;
            }
    	}
    	
        invalidate();
    }
    
    /* 返回起点路线*/
    public String getStartWay(){
    	return startWay;
    }
    
    /* 返回终点路线*/
    public String getEndWay(){
    	return endWay;
    }
    
    /**
     * 设置选择范围变化的监听器
     * @param listener  监听器
     */
    public void setRangeListener(OnRangeChangeListener listener) {
        // A null listener is ignored. A new one is called at once with the current labels, which
        // are null if setScaleList has not yet received a list.
        if (listener != null) {
            this.rangeListener = listener;

			this.rangeListener.onRangeChanged(startWay, endWay);
        }

    }
}
