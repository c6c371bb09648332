/*
 * Draws a horizontal track with labelled way points spaced evenly between a margin of leftBound on
 * each side, and lets the user drag two cursors along it: a left one that sets startWay and a
 * right one that sets endWay. onMeasure sets the geometry and puts both cursors back at the track
 * ends. onDraw rebuilds stepWidth and the positions list from wayPoints on every frame.
 * onTouchEvent uses those positions to snap the dragged cursor to the nearest way point on release
 * and then reports startWay and endWay to the listener. An end point requested before the first
 * draw is kept in pendingEndWay and applied from onDraw once positions exist.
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
 * 自定义的seekbar
 */
public class TeldSeekBar extends View{
    /**
     * Called with startWay and endWay after every ACTION_UP that reaches this view, and once more
     * when it is registered.
     */
    private OnWayChangeListener listener;
    /** View高度 宽度 */
    private int viewHeight = 0,viewWidth = 0;
    /** 滚动进度条的基础Y坐标 */
    private float baseY = 0;
    /** 画笔宽度 */
    private float strokeWidth = 6f;
    /** 左边界 */
    private float leftBound = 35F;
    /** 左滑块的位置 */
    private float leftCursorX = 0F;
    /** 右滑块位置 */
    private float rightCursorX = 0F;
    /** 滑块的半径大小 */
    private float cursorRadius = 25F;
    /** 画笔 */
    private Paint trackPaint,//滚动条的画笔
                  cursorPaint,//可拖动滑块的画笔
                  rangePaint,//滚动时已经选中的画笔
                  textPaint;//绘制文字的画笔

    /** 是否在触摸 */
    public boolean touching = false;
    /** 区分正在滚动的是左边的滑块还是右边的滑块 */
    private boolean leftActive = true;
    /** 区分左右滑块是否重合 */
    private boolean overlapped = false;
    /** 按下的x坐标 */
    private float touchDownX = 0f;
    /** 不同路段之间的宽度 */
    private float stepWidth ;
    /** tab上所有点坐标 */
    private List<Float> positions = new ArrayList<>();
    /** 起点 */
    private String startWay;
    /** 终点 */
    private String endWay;
    /** 所有路段点 */
    private List<String> wayPoints = new ArrayList<>();
    /** 进度条两端延伸的长度 */
    private int padding = TeldUtils.dp2px(6F);
    /** 游标 */
    Bitmap cursorBitmap;
    /**
     * Kept so initPaints can decode the cursor bitmap, so it must be assigned before initPaints
     * runs.
     */
    Context context;

    String pendingStartWay = "";
    /**
     * An end way point waiting for positions to exist. onDraw replays it through setEndWayPoint,
     * which clears it once it has been applied.
     */
    String pendingEndWay ="";

    public TeldSeekBar(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }
    public TeldSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public TeldSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division, so a 100 px tall view puts the track at y = 33.
        baseY = viewHeight /3;
        leftBound = TeldUtils.dp2px(15F);
        // Each measure pass puts both cursors back at the two ends of the track.
        leftCursorX = leftBound;
        cursorRadius = TeldUtils.dp2px(13F);
        rightCursorX = viewWidth - leftBound;//滚动条右端的位置
        // Re-queues the current end point, so the next draw moves the right cursor back from the
        // track end to it.
        pendingEndWay = endWay;
    }

    /**
     * 触摸动作事件处理，主要处理滑块的移动-实时变化位置和点击的游标离某一停靠点最近的时候，纠正其位置定位在某一精确的停靠位子上
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {//这里只接受了按下、移动和松开三个事件。
            case MotionEvent.ACTION_DOWN:
                // While the cursors sit on top of each other, a hit on either zone starts the
                // drag, and the ACTION_MOVE case then picks which cursor moves.
                if(overlapped) {//左右滑块重合时，点在任一滑块范围内即开始拖动
                    if(event.getX() >= leftCursorX - cursorRadius && event.getX() <= leftCursorX+cursorRadius
                            || (event.getX() <=  rightCursorX + cursorRadius && event.getX() >= rightCursorX - cursorRadius)){
                        touching = true;
                        touchDownX = event.getX();
                    }else{
                        touching = false;
                    }
                }else{
                    // The hit zone is cursorRadius on each side of a cursor's x. The left cursor
                    // is tested first, so it wins where the two zones overlap. The chosen cursor
                    // jumps straight to the finger.
                    if(event.getX() >= leftCursorX - cursorRadius && event.getX() <= leftCursorX+cursorRadius){
                        touching = true;
                        leftActive = true;
                        leftCursorX = event.getX();
                        touchDownX = event.getX();
                    }else if(event.getX() <=  rightCursorX + cursorRadius
                            && event.getX() >= rightCursorX - cursorRadius) {
                        touching = true;
                        leftActive = false;
                        rightCursorX = event.getX();
                        touchDownX = event.getX();
                    }else{
                        touching = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing a cursor at or past the other one merges them. The moved cursor takes
                // the other's position and way point.
                if(leftActive && leftCursorX >= rightCursorX){
                    overlapped = true;
                    leftCursorX = rightCursorX;
                    startWay = endWay ;
                }else if(!leftActive && rightCursorX <= leftCursorX){
                    overlapped = true;
                    rightCursorX = leftCursorX;
                    endWay = startWay ;
                }else {
                    overlapped = false;
                    if (leftActive) {
                        // Finds the segment [positions[j], positions[j+1]] that holds the cursor
                        // and snaps to its far end once the cursor is past half a step. Example:
                        // positions 45, 145, 245 with stepWidth 100 and the cursor at 200: 200 is
                        // in [145, 245] and 200 > 195, so it snaps to 245 and takes wayPoints[2].
                        // A cursor outside every segment is not moved.
                        for (int j = 0; j < positions.size() - 1; j++) {
                            if (leftCursorX >= positions.get(j) && leftCursorX <= positions.get(j + 1)) {
                                if (leftCursorX > positions.get(j) + stepWidth / 2) {
                                    leftCursorX = positions.get(j + 1);
                                    startWay = wayPoints.get(j + 1);
                                } else {
                                    leftCursorX = positions.get(j);
                                    startWay = wayPoints.get(j);
                                }
                            }
                        }
                    } else {
                        for (int j = 0; j < positions.size() - 1; j++) {
                            if (rightCursorX >= positions.get(j) && rightCursorX <= positions.get(j + 1)) {
                                if (rightCursorX > positions.get(j) + stepWidth / 2) {
                                    rightCursorX = positions.get(j + 1);
                                    endWay = wayPoints.get(j + 1);
                                } else {
                                    rightCursorX = positions.get(j);
                                    endWay = wayPoints.get(j);
                                }
                            }
                        }
                    }
                }
                // The cursors are clamped to the track ends after snapping as well as during a
                // drag.
                if (leftCursorX < leftBound) {
                    leftCursorX = leftBound;
                }
                if (rightCursorX > viewWidth - leftBound) {
                    rightCursorX = viewWidth - leftBound;
                }
                if (listener != null) {
                    listener.onWayChanged(startWay, endWay);
                }
                invalidate();
                touching = false;
                break;
            case MotionEvent.ACTION_MOVE: // 手指按住滑块移动时处理滑块
                if (touching) {
                    if (overlapped) {
                        // Moving right of the touch-down point drags the right cursor out of the
                        // merged pair, and moving left drags the left one.
                        if (event.getX() > touchDownX) {
                            leftActive = false;
                        } else {
                            leftActive = true;
                        }
                        // The pair counts as merged until the finger has moved more than 30 px
                        // from where it went down.
                        if (Math.abs(event.getX() - touchDownX) > 30) {//移动超过30像素后分开重合的滑块
                            overlapped = false;
                        }
                    }
                    if (leftActive) {
                        leftCursorX = event.getX();
                        // A cursor dragged into the other one stops there, and touching is
                        // cleared, so further moves are ignored until the next ACTION_DOWN.
                        if (leftCursorX > touchDownX && leftCursorX >= rightCursorX) {
                            leftCursorX = rightCursorX;
                            invalidate();
                            touching = false;
                            return false;
                        }
                    } else {
                        rightCursorX = event.getX();
                        if (rightCursorX < touchDownX && rightCursorX <= leftCursorX) {
                            rightCursorX = leftCursorX;
                            invalidate();
                            touching = false;
                            return false;
                        }
                    }
                    // Keeps each cursor within leftBound of the view's edges while it is dragged.
                    if (leftCursorX < leftBound) {
                        leftCursorX = leftBound;
                    }
                    if (rightCursorX > viewWidth - leftBound) {
                        rightCursorX = viewWidth - leftBound;
                    }
					invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 初始化画笔
     */
    private void initPaints(){
        trackPaint = new Paint();
        trackPaint.setColor(getResources().getColor(R.color.colorTipCircle));//设置背景色
        trackPaint.setStrokeWidth(strokeWidth);//设置画笔的宽度
        trackPaint.setAntiAlias(true);

        cursorPaint = new Paint();
        cursorPaint.setColor(getResources().getColor(R.color.colorTipCircle));//设置背景色
        cursorPaint.setStrokeWidth(strokeWidth);//设置画笔的宽度
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setAntiAlias(true);
        // This second style call overrides the earlier STROKE, so cursors are painted with FILL.
        cursorPaint.setStyle(Paint.Style.FILL);

        rangePaint = new Paint();
        rangePaint.setColor(getResources().getColor(R.color.skin1));
        rangePaint.setStrokeWidth(strokeWidth);
        rangePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStrokeWidth(1);
        textPaint.setColor( getResources().getColor(R.color.textcolor_dark));
        textPaint.setTextSize(TeldUtils.dp2px(12F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setAntiAlias(true);

        cursorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cursor);
    }

    /**
     * Only skin types 1 and 2 change the range colour. Any other value keeps the current colour.
     */
    public void applySkin(){
        switch (AppState.skinType){
            case 1:
                rangePaint.setColor(getResources().getColor(R.color.skin1));
                break;
            case 2:
                rangePaint.setColor(getResources().getColor(R.color.skin2));
                break;
            default:
                break;
        }
        invalidate();
    }

    /**
     * 核心绘制方法
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The grey track reaches padding beyond each bound, past the outermost way points.
        canvas.drawLine(leftBound - padding, baseY, viewWidth - leftBound + padding, baseY, trackPaint);//画进度条底色
        // The highlighted range always starts at the left end of the track and stops near the
        // right cursor, whatever the left cursor's position.
        canvas.drawLine( leftBound - padding, baseY, rightCursorX-cursorRadius + padding, baseY, rangePaint);//画已选中的区间
        // The cursor bitmap's left edge is placed 16 dp plus half of padding to the left of the
        // right cursor. It is clamped at 0 so it never starts off-screen.
        float curRight = rightCursorX - TeldUtils.dp2px(16F) - padding/2;
        if(curRight < 0)
            curRight = 0;
        canvas.drawBitmap(cursorBitmap, curRight, baseY - TeldUtils.dp2px(16F),cursorPaint);

        // The space between the bounds is split into size - 1 equal steps. Example: width 1080,
        // leftBound 45 and 5 way points give 990 / 4 = 247.5 px.
        stepWidth = (viewWidth - 2 * leftBound)/(wayPoints.size()-1);
        positions.clear();

        // The label colour is reset to the skin colour on each frame. After the label equal to
        // endWay is drawn, later labels use the light colour, so only points up to the end way
        // point stand out.
        switch (AppState.skinType){
            case 1:
                textPaint.setColor(getResources().getColor(R.color.skin1));
                break;
            case 2:
                textPaint.setColor(getResources().getColor(R.color.skin2));
                break;
        }
        float currentStep = 0.00F;
        // The first position is leftBound and each next one is stepWidth further, so the last
        // lands at viewWidth - leftBound.
        for(int i = 0 ; i < wayPoints.size() ; i ++){
            if(i == 0){
                currentStep += leftBound;
            }else{
                currentStep += stepWidth;
            }
            positions.add(currentStep);
            if(i == 0) {
                canvas.drawText(wayPoints.get(i), currentStep, baseY + TeldUtils.dp2px(35F), textPaint);
            }else{
                // Labels after the first are shifted 4 dp to the left of their point.
                canvas.drawText(wayPoints.get(i), currentStep - TeldUtils.dp2px(4F), baseY + TeldUtils.dp2px(35F), textPaint);
            }
            if(TextUtils.equals(wayPoints.get(i), endWay))
                textPaint.setColor(getResources().getColor(R.color.textcolor_light));
        }
        // Applies an end point queued before positions existed. setEndWayPoint clears
        // pendingEndWay, so this runs once per request.
        if (!TextUtils.isEmpty(pendingEndWay)){
            this.setEndWayPoint(pendingEndWay);
        }
    }

    /**
     * 设置路段点位
     * @param wayPoints
     */
    public void setWayPoints(List<String> wayPoints, String endPoint){
        // A null or empty list is ignored and the previous way points stay.
        if(wayPoints == null || wayPoints.size() <= 0)
            return;
        // Stores a reference to the caller's list, and the start is reset to its first entry. The
        // end is both stored and queued so the next draw moves the right cursor to it.
        this.wayPoints = wayPoints;
        this.startWay = wayPoints.get(0);
        this.endWay = endPoint;
        this.pendingEndWay = endPoint;
        invalidate();
    }

    /**
     * 设置终点
     * @param endPoint
     */
    public void setEndWayPoint(String endPoint){
        // Before the first draw positions is empty, so the request is only queued for onDraw.
        if(positions.size() <= 0 || wayPoints.size() <= 0){
            pendingStartWay = "0";
            pendingEndWay = endPoint;
            return;
        }
        this.pendingEndWay = "";
        if(TextUtils.isEmpty("0")){
            leftCursorX = positions.get(0);
            this.startWay = wayPoints.get(0);
        }

        // An empty end point moves the right cursor to the last way point.
        if(TextUtils.isEmpty(endPoint)){
            rightCursorX = positions.get(positions.size() - 1);
            this.endWay = wayPoints.get(wayPoints.size() - 1);
        }
        if(!TextUtils.isEmpty("0") || !TextUtils.isEmpty(endPoint)){
            // A way point equal to "0" moves the left cursor to it, and one equal to endPoint
            // moves the right cursor to it. If a value appears more than once the last match wins,
            // and an endPoint with no match leaves the right cursor where it is.
            for(int j = 0 ; j < wayPoints.size() ; j ++){
                if(!TextUtils.isEmpty("0") && "0".equals(wayPoints.get(j))){
                    leftCursorX = positions.get(j);
                    this.startWay = wayPoints.get(j);
                }
                if(!TextUtils.isEmpty(endPoint) && endPoint.equals(wayPoints.get(j)) ){
                    rightCursorX = positions.get(j);
                    this.endWay = wayPoints.get(j);
                }
            }
        }
        invalidate();
    }

    public String getEndWay() {
        return endWay;
    }

    /**
     * A null listener is ignored. A new listener is told the current pair at once, even if
     * setWayPoints has not run yet.
     */
    public void setListener(OnWayChangeListener listener){
        if (listener != null) {
            this.listener = listener;
            listener.onWayChanged(this.startWay, this.endWay);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    public interface OnWayChangeListener{
        void onWayChanged(String startWay, String endWay);
    }
}
