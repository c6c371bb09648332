/*
 * A ListView whose rows can be dragged left to reveal a right-hand button area, with taps reported
 * through OnTeldItemClickListener. dispatchTouchEvent sorts each gesture with curState: while it
 * is 0 the GestureDetector's onScroll switches it to 1 (vertical list scrolling, which collapses
 * any open row) or 2 (horizontal, fed to onTouchEvent, which drags the row's inner view with a
 * Scroller). On release, velocity or drag distance chooses openRightMenu or closeRightMenu, and
 * computeScroll copies the Scroller position onto pressedView each frame. slideState (closed,
 * animating, open) is updated by delayed Handler messages timed past each animation, and while it
 * is 1 touches skip the swipe logic. Sliding stays off until setAllowedSlidFlag(true).
 */
package com.zenvonex.teld.libs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

/**
 * 可滑动删除的ListView
 */
@SuppressLint("HandlerLeak")
public class TeldLockerXListView extends XListView {
    /**
     * Row positions arrive already reduced by one to skip the header: onItemClick for a tap in the
     * button area of an open row, onItemLongClick for a short, still tap on a closed row.
     */
    public interface OnTeldItemClickListener {
        void onItemClick(int pos, View v, MotionEvent event);

        void onItemLongClick(int pos, View v, MotionEvent event);
    }

    Context context;
    //首先在回收速度检测时，我们要引入一个VelocityTracker对象
    private VelocityTracker velocityTracker;
    /**
     * Animates the horizontal scrollX of pressedView; computeScroll applies its current position
     * to that view.
     */
    private Scroller scroller;  //定义滑动
    private OnTeldItemClickListener itemClickListener;   //定义监听器
    /**
     * Touch-down point in list coordinates, reused by MOVE to re-resolve the row and by
     * handleClick to measure how far the finger moved.
     */
    private int downX;  //第一次按下的位置
    /**
     * x of the previous MOVE; its difference from the new x gives each drag step.
     */
    private int lastX;
    private int downY;
    /**
     * How far a row may slide left, and the scrollX that openRightMenu animates to.
     */
    private int rightWidth; //右边按钮可点击区域滑动距离
    private int screenWidth;    //获取当前屏幕宽度
    /**
     * A tap on an open row with x beyond this counts as hitting the button; it is computed once in
     * init from the 80dp width.
     */
    private int swipeThreshold; //点击右侧按钮的判定起点
    /**
     * A DOWN at or past this x gets no pressed highlight.
     */
    private int rightAreaStart; //右边按钮可点击区域的起始点
    /**
     * Adapter position under the last DOWN, or INVALID_POSITION when no row was hit.
     */
    private int pressedPosition = -1; //按下去的位置
    /**
     * It stays assigned while a row is open, so the next DOWN can close that row; computeScroll
     * clears it after a collapse finishes.
     */
    private View pressedView = null;   //按下去的VIew
    /**
     * 1 is set when an animation starts, and a Handler message replaces it with 0 or 2 fifty
     * milliseconds after the animation's duration.
     */
    private int slideState; // 0关闭，1滑动中，2打开
    /**
     * In pixels per 100 ms, the unit getScrollVelocity reports; a release faster than this opens
     * or closes the row whatever its offset.
     */
    private final int flingThreshold = 60; //快速滑动的速度阈值
    private long downTime;  //按下的时间

    /**
     * Only consulted while curState is 0, to classify the gesture.
     */
    GestureDetector gestureDetector;

    //横向滑动速度（每100ms移动的像素数）
    int scrollVelocity = 0;

    /**
     * While false, dispatchTouchEvent passes every event straight to ListView handling.
     */
    private boolean allowSlide = false;
    /**
     * Starts at 1; the next DOWN turns it into 0, onScroll moves 0 to 1 or 2, and message 2 sent
     * 200 ms after UP restores 0.
     */
    public int curState = 1;//当前状态 0 待判断，1 纵向滚动，2 横向滑动
    /**
     * Bound to the looper of the thread that builds the view; the delayed messages let state
     * change after an animation has run instead of when it starts.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 关闭
                    slideState = 0;
                    break;
                case 1: // 开启
                    slideState = 2;
                    break;
                case 2: // 恢复为待判断状态
                    curState = 0;
                    break;
                case 3: //取消点击效果
                    if (pressedView != null) {
                        pressedView.setPressed(false);
                    }
                    pressedView = null;
                    break;
                case 4:  //显示点击效果
                    if (pressedView != null) {
                        pressedView.setPressed(true);
                    }
                    break;
                // Sent 400 ms after DOWN, so the pressed highlight lasts that long.
                case 5: //过一段时间，让点击效果消失
                    if (pressedView != null) {
                        pressedView.setPressed(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public TeldLockerXListView(Context context) {
        this(context, null);
        init(context);
    }

    public TeldLockerXListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public TeldLockerXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    //初始化
    private void init(Context context) {
        // 手势检测器委托给一个实现GestureDetector.OnGestureListener的内部类
        this.context = context;
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        // settleSwipe opens a row once it has slid past a sixth of this value.
        screenWidth = Defaults.mode;
        scroller = new Scroller(context);
        //右侧菜单像素，80dp,这里可修改
        rightWidth = TeldUtils.dp2px(80);

        //点击位置大于swipeThreshold时视为点击了右侧按钮
        swipeThreshold = screenWidth - rightWidth;
        rightAreaStart = Defaults.mode - TeldUtils.dp2px(80);
    }

    /**
     * Only the slide limit and durations use this; swipeThreshold and rightAreaStart keep the
     * values from init.
     */
    public void setRightWidth(int width) {
        this.rightWidth = width;
    }

    //可点击的位置选择
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //添加速度追踪
        trackVelocity(ev);
        // Called from dispatchTouchEvent on DOWN and on every event while curState is 2; it only
        // moves the row.
        switch (ev.getAction()) {
            //在按下的时候，我们需要记录一下按下的位置，还有就是当前是否是点击
            case MotionEvent.ACTION_DOWN:
                //下面两个变量是downX和downY
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                //lastX在ACTION_MOVE的时候滑动的时候会用到
                lastX = downX;
                //利用downX和downY求出来点击的position
                pressedPosition = pointToPosition(downX, downY);
                // The previous row's highlight is cleared before the new row's sliding view, found
                // by animResId, is taken.
                if ((pressedPosition != INVALID_POSITION)) {
                    if (pressedView != null) {
                        pressedView.setPressed(false);
                    }
                    //和ListView一样，从一个ViewGroup中获取一个View，使用getChildAt()
                    int firstVisiblePosition = getFirstVisiblePosition();
                    // Child index is adapter position minus first visible position, e.g. position
                    // 7 with first visible 5 gives child 2.
                    pressedView = (getChildAt(pressedPosition - firstVisiblePosition)).findViewById(animResId);
                    //按下位置不在右侧按钮区域时显示点击效果
                    if (pressedView != null && ev.getX() < rightAreaStart) {
                        //设置pressedView为setPress状态
                        pressedView.setPressed(true);
                        //400ms后让点击效果消失
                        handler.sendEmptyMessageDelayed(5, 400);
                    }
                }
                break;
            // scrollVelocity is the sample from the last MOVE that moved the row; a positive value
            // means the finger went right.
            case MotionEvent.ACTION_UP:
                if (scrollVelocity > flingThreshold) {
                    //说明是快速向右滑动
                    closeRightMenu();
                } else if (scrollVelocity < -flingThreshold) {
                    //快速向左滑动
                    openRightMenu();
                } else {
                    //缓慢滑动，要根据手指滑动的位置而定
                    settleSwipe();
                }
                // Released on every UP; the next event obtains a new tracker.
                recycleVelocityTracker();
                break;
            // deltaX is positive when the finger moves left, e.g. lastX 300 and new x 280 give 20,
            // which raises scrollX and opens the row further.
            case MotionEvent.ACTION_MOVE:
                if (pressedView != null) {
                    pressedView.setPressed(false);
                    //与上一次x的位置之差
                    int deltaX = lastX - (int) ev.getX();
                    // 记录这一次x的位置
                    lastX = (int) ev.getX();
                    // 如果过了点击有效区域，则收缩,
                    int downPosition = pointToPosition(downX, downY);
                    // pressedPosition came from this same point at DOWN, so the two differ only if
                    // the list moved under it; the row is then closed and this step dropped.
                    if (downPosition != pressedPosition) {
                        collapseItem();
                        break;
                    }
                    //正在点击的条目的scrollX 小于0  向左滑动中，大于右区域宽度 向右滑动中
                    if (!((pressedView.getScrollX() <= 0 && deltaX < 0) || (pressedView.getScrollX() >= rightWidth && deltaX > 0))) {
                        // Reached unless a closed row (scrollX <= 0) is dragged right or a fully
                        // open one (scrollX >= rightWidth) is dragged further left.
                        scrollVelocity = getScrollVelocity();
                        // Each step animates deltaX pixels over 1.2 ms per pixel, e.g. 20 px over
                        // 24 ms.
                        scroller.startScroll(pressedView.getScrollX(), 0, deltaX, 0, Math.abs((int) (deltaX * 1.2)));
                        postInvalidate();
                    }
                }
                break;
            default:
                break;
        }
        // dispatchTouchEvent ignores this value and builds its own result.
        return false;
    }

    // 关闭打开的children
    public void collapseItem() {
        //当手指滑动 && 滑动没有结束，回缩
        if (pressedView != null && !scrolling) {
            // The flag makes computeScroll drop pressedView once this animation ends, and until
            // then it blocks further collapse, open and close calls.
            scrolling = true;
            //如果正在经过一个点击，其scrollX大于0，那么可以回缩
            int duration = Math.abs((int) (rightWidth * 1.2));
            // 如果此时为开启状态
            if (slideState != 0) {
                // 正在关闭
                slideState = 1;
                //过了一定时间二次处理2个状态
                handler.sendEmptyMessageDelayed(0, duration + 50);
            }
            // The duration does not depend on the offset: with rightWidth 240 px it is 288 ms, and
            // slideState becomes 0 at 338 ms.
            scroller.startScroll(pressedView.getScrollX(), 0, -(pressedView.getScrollX()), 0, duration);
            pressedView.setPressed(false);
            postInvalidate();
        }
    }

    //关闭右侧扩展菜单窗口,点击或者拖动
    private void closeRightMenu() {
        if (pressedView != null && !scrolling) {
            // e.g. rightWidth 240 and scrollX 100 give 240 + 120 = 360 ms.
            int duration = Math.abs((int) (rightWidth + pressedView.getScrollX() * 1.2));
            scroller.startScroll(pressedView.getScrollX(), 0, -pressedView.getScrollX(), 0, duration);
            // scrolling is not set here, so pressedView stays assigned after this close.
            slideState = 1;
            handler.sendEmptyMessageDelayed(0, duration + 50);
            postInvalidate();
        }
    }

    // 打开右侧菜单
    public void openRightMenu() {
        //1. 如果正在经过一个点击，其scrollX小于rightWidth，
        //2. 那么可以打开
        if (pressedView != null && !scrolling) {
            // e.g. rightWidth 240 and scrollX 150 give |240 - 180| = 60 ms; message 1 then marks
            // the row open 50 ms later.
            int duration = Math.abs((int) (rightWidth - pressedView.getScrollX() * 1.2));
            scroller.startScroll(pressedView.getScrollX(), 0, rightWidth
                    - pressedView.getScrollX(), 0, duration);
            slideState = 1;
            // 正在开启
            handler.sendEmptyMessageDelayed(1, duration + 50);
            postInvalidate();
        }
    }

    private void settleSwipe() {
        if (pressedView != null) {
            // With screenWidth 1080 the row opens once scrollX reaches 180 px, otherwise it
            // closes.
            if (pressedView.getScrollX() >= screenWidth / 6) {
                openRightMenu();
            } else {
                closeRightMenu();
            }
        }
    }

    //是否正在回缩
    boolean scrolling = false;

    /**
     * Invoked by the framework while drawing after the postInvalidate calls; it scrolls the row's
     * inner view, not the list.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        //没有选中项时不处理
        if (pressedView == null) {
            return;
        }

        if (scroller.computeScrollOffset()) {
            // computeScrollOffset()返回一个布尔值，true表示动画还未结束，false表示已经结束
            // 调用startScroll()方法，就会导致新一轮的动画开始，那么得到的返回值又会是true
            // 直到所有的动画全部结束，得到的才是false
            pressedView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        // Only collapseItem sets scrolling, so this reset follows collapses alone.
        if ((scrolling) && (scroller.isFinished())) {
            // 动画完成后
            if (pressedView != null) {
                pressedView.setPressed(false);
            }
            // 防止item下次被点击时，可以继续正常回收
            // 不然，当上一个item是打开的情况下，再次点击下一个item时，pressedView会指向下一个item
            // 这样就丢失了对上一个item的控制句柄，导致无法关闭
            pressedView = null;
            scrolling = false;
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);//将当前的手指事件传递进去
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The tracker is non-null here because onTouchEvent fed it at the start of the same event.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(100);
        return (int) velocityTracker.getXVelocity();
    }
/********************自定义接口******************************/

    //右侧可以滑动的按钮控件
    private int animResId;

    /**
     * Id looked up inside each row to find the view that slides.
     */
    public void setAnimResId(int resId) {
        animResId = resId;
    }

    //点击抹去效果的接口
    public OnTeldItemClickListener getOnTeldItemClicked() {
        return itemClickListener;
    }

    public void setOnTeldItemClicked(
            OnTeldItemClickListener onTeldItemClicked) {
        this.itemClickListener = onTeldItemClicked;
    }

    public void setAllowedSlidFlag(boolean slidFlag) {
        //这里决定了是否可以左滑出现抹去菜单栏
        allowSlide = slidFlag;
    }

    public int getCurState() {
        return curState;
    }

    public void setCurState(int curState) {
        this.curState = curState;
    }

    /********
     * 实现滑动，左滑删除和点击抹去效果
     *****/
    boolean inputLocked = false;

    /**
     * Runs on DOWN while a row is open; that DOWN goes no further, so it only reports a button tap
     * and closes the row.
     */
    private void handleTapUp(MotionEvent ev) {
        // pressedPosition still names the open row from the earlier DOWN, so a touch on any other
        // row only collapses it.
        if (pointToPosition((int) ev.getX(), (int) ev.getY()) != pressedPosition) {
            collapseItem();
        } else {
            if (ev.getX() > swipeThreshold && itemClickListener != null) {
                //点击了删除,不计入头部视图
                if (pressedPosition > 0) {
                    // The row passed is the whole child, not its sliding view.
                    itemClickListener.onItemClick(pressedPosition - 1, getChildAt(pressedPosition - getFirstVisiblePosition()), ev);
                }
            }
            collapseItem();
        }
    }

    /**
     * super.dispatchTouchEvent is never called, so events reach the list only through the
     * onTouchEvent calls below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (allowSlide && slideState != 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    if (pressedView != null && slideState == 2) {
                        handleTapUp(ev);
                        // Returning false on DOWN tells the framework not to send the rest of this
                        // gesture here.
                        return flag;
                    }
                    // A vertical state left over from the last gesture is cleared so the new one
                    // gets classified again.
                    if (curState == 1) {
                        curState = 0;
                    }
                    if (curState == 0 || curState == 2) {
                        onTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // ListView is sent a cancel so it does not run its own click as well, and the
                    // UP is consumed.
                    if (handleClick(ev)) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    handler.sendEmptyMessageDelayed(2, 200);   //200ms后恢复为待判断状态
                    break;
                default:
                    break;
            }
            switch (curState) {  //根据当前点击状态来决定触摸事件分发
                case 0: // 待判断,将事件传给手势检测器
                    // onScroll may switch curState during this call, while the list keeps
                    // scrolling until the state changes.
                    gestureDetector.onTouchEvent(ev);
                    flag = super.onTouchEvent(ev);
                    break;
                case 1: // 纵向滚动
                    collapseItem();
                    flag = super.onTouchEvent(ev);
                    break;
                case 2: // 横向滑动
                    //滑动没结束的情况下就禁止拖动
                    if (!inputLocked) {
                        //设置滑动到原始的位置
                        if (headerView.getVisiableHeight() >= 0) {
                            // The lock limits resetHeaderHeight to once per 200 ms during a
                            // horizontal drag.
                            inputLocked = true;
                            resetHeaderHeight();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    inputLocked = false;
                                }
                            }, 200);
                        }

                    }

                    // flag stays false and ListView gets no event, so the list does not scroll
                    // during a swipe.
                    onTouchEvent(ev);
                    break;
                default:
                    flag = super.onTouchEvent(ev);
                    break;
            }
        } else {
            // Reached when sliding is off or a row is animating.
            flag = super.onTouchEvent(ev);
        }
        return flag;
    }

    //判断是否是点击事件
    public boolean handleClick(MotionEvent ev) {
        boolean flag = false;
        // A tap must end within 300 ms of DOWN and move less than 10dp on each axis.
        if ((System.currentTimeMillis() - downTime) <= 300L) {
            if (curState == 0) {
                if (slideState != 1 && slideState != 2) {
                    if ((Math.abs(ev.getX() - downX) < TeldUtils.dp2px(10)) && (Math.abs(ev.getY()
                            - downY) < TeldUtils.dp2px(10))) {
                        //可点击区域抹去效果
                        if (itemClickListener != null && pressedPosition > 0) {
                            //跳过头部视图
                            if ((pressedPosition + 2) > getAdapter().getCount()) {
                                // e.g. with an adapter count of 12, positions 1 to 10 are reported
                                // and 11 or higher returns false.
                                return flag;
                            }
                            if (pressedView != null) {
                                pressedView.setPressed(false);
                            }
                            // pressedView now holds the whole row rather than its sliding view.
                            pressedView = getChildAt(pressedPosition - getFirstVisiblePosition());
                            itemClickListener.onItemLongClick(pressedPosition - 1,
                                    pressedView, ev);
                        }
                        // true even when no listener ran, so the list's own click is still
                        // cancelled.
                        flag = true;
                    }
                } else {
                    // A tap while a row is open or moving closes it and returns false.
                    collapseItem();
                }
            }
        }
        return flag;
    }

    /**
     * Only onScroll does work; it decides curState for dispatchTouchEvent.
     */
    class ScrollGestureListener implements GestureDetector.OnGestureListener {
        //预留详细事件处理入口
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Total movement since DOWN is compared, so the first event on which the dominant axis
            // passes 100 px decides, e.g. dx 120 and dy 30 give 2, while dx 80 leaves 0; both
            // directions on an axis give the same state.
            if (getCurState() == 0 && e1 != null && e2 != null) {
                float x1 = e1.getX();
                float x2 = e2.getX();
                float y1 = e1.getY();
                float y2 = e2.getY();

                if (Math.abs(x1 - x2) > Math.abs(y2 - y1)) {
                    if (x1 - x2 > 100 && Math.abs(distanceX) > 0) {
                        setCurState(2);//向左滑动
                    } else if (x2 - x1 > 100 && Math.abs(distanceX) > 0) {
                        setCurState(2);//右滑
                    }
                } else {
                    if (y1 - y2 > 100 && Math.abs(distanceY) > 0) {
                        setCurState(1);//上滑
                    } else if (y2 - y1 > 100 && Math.abs(distanceY) > 0) {
                        setCurState(1);//下滑
                    }
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }
}
