/*
 * Couples a comment list with an enclosing MyCommentLayout whose scroller runs from 0 to
 * scrollRange. An upward drag first pushes the layout toward scrollRange, and a downward drag at
 * the list top pulls it back toward 0; the list scrolls only when the layout is at the end in that
 * direction. dispatchTouchEvent feeds the gesture detector before the normal dispatch, so both
 * refine the shared direction field. On lift, twice the last velocity is applied through
 * applyScrollDistance, whose result decides whether the list still gets the event, and when
 * scrolling goes idle the layout is told its current scroll position.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.AbsListView;

import com.zenvonex.teld.libs.widget.listview.XListView;

// 使用XListview作为评论详情

public class XListView3 extends XListView {

	public XListView3(Context context) {
		super(context);
		initGestureDetector();
	}

	public XListView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetector();
	}
	
	public XListView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestureDetector();
	}

	GestureDetector gestureDetector;
	Handler handler = new Handler();
	private MyCommentLayout commentLayout;
	private VelocityTracker velocityTracker;
	private int scrollVelocity;
	private Context context;
	
	// -1：未确定，0：手指上滑，1：手指下滑
	private int direction;
	private int lastTouchY;

	@SuppressLint("NewApi")
	private void initGestureDetector() {
		this.gestureDetector = new GestureDetector(context, new ScrollGestureListener());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			direction = -1;
			lastTouchY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollVelocity = this.getScrollVelocity();
			int moveY = (int) ev.getRawY() - lastTouchY;
			if (direction == -1) {
				if (moveY > 0) {
					direction = 1;
				} else {
					direction = 0;
				}
			}

			lastTouchY = (int) ev.getRawY();
			if (direction == 0) {
				if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
					setAllowSlidingFlag(true);
					return super.onTouchEvent(ev);
				}
				
				// With the layout already at scrollRange it cannot move further up, so the header
				// is restored to wrap content and the drag goes to the list.
				if (commentLayout.scroller.getFinalY() == commentLayout.scrollRange) {
					lastY = -1.0f;
					headerView.setVisiableHeight(LayoutParams.WRAP_CONTENT);
					setAllowSlidingFlag(true);
					return super.onTouchEvent(ev);
				}
				if (moveY >= 0) {
					lastY = ev.getRawY();
					return true;
				}
				int totalDis = 0;
				// finalY - moveY is the target position; when it passes scrollRange, totalDis
				// becomes finalY - scrollRange so the move stops exactly there. For example,
				// scrollRange 400, finalY 380 and moveY -50 give 430 > 400, so totalDis is -20 and
				// the layout moves 20 px to 400.
				if ((commentLayout.scroller.getFinalY() - moveY) > commentLayout.scrollRange) {
					totalDis = commentLayout.scroller.getFinalY() - commentLayout.scrollRange;
				} else {
					totalDis = moveY;
				}
				commentLayout.scroller.startScroll(0, commentLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
				commentLayout.invalidate();
				lastY = ev.getRawY();
				return true;
			} else if (direction == 1) {
				if (getFirstVisiblePosition() == 0 && //
						(getChildCount() <= 0 || getChildAt(0).getTop() <= 3) && //
						commentLayout.scroller.getFinalY() != 0) {// 列表已在顶部
					if (moveY <= 0) {
						lastY = ev.getRawY();
						return true;
					}
					int totalDis = 0;
					// Downward drags clamp at 0: finalY 30 with moveY 50 gives -20 < 0, so
					// totalDis is 30 and the scroll ends at 0.
					if ((commentLayout.scroller.getFinalY() - moveY) < 0) {
						totalDis = commentLayout.scroller.getFinalY();
					} else {
						totalDis = moveY;
					}
					commentLayout.scroller.startScroll(0, commentLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
					commentLayout.invalidate();
					// Remembers that the layout moved, so the first drag later handed to the list
					// resets the header height to 0 and lastY once.
					releasing = true;
					lastY = ev.getRawY();
					return true;
				} else {
					if (releasing) {
						lastY = -1.0f;
						headerView.setVisiableHeight(0);
						releasing = false;
					}
					setAllowSlidingFlag(true);
					return super.onTouchEvent(ev);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			// Only the sign is adjusted here; a zero velocity stays zero, applyScrollDistance then
			// does nothing, and the list gets the event.
			if (direction == 1) {// 向下滚动
				if (scrollVelocity < 0) {
					scrollVelocity = -scrollVelocity;
				}
			} else {// 向上滚动
				if (scrollVelocity > 0) {
					scrollVelocity = -scrollVelocity;
				}
			}
			// The velocity is in pixels per 100 ms, and doubling it gives the move distance: -60
			// becomes a 120 px move toward scrollRange. A true result means the layout moved and
			// the event is consumed.
			if(!applyScrollDistance(scrollVelocity*2)){
				return super.onTouchEvent(ev);
			} else {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	
	private boolean	releasing = false;
	/**
	 * Returns true only when it has started a layout move; false means the list should handle the
	 * event. When the layout has already reached the end in the drag's direction, it also
	 * re-allows list sliding. A zero distance or an undecided direction returns false with no
	 * change.
	 */
	@SuppressLint("NewApi")
	public boolean applyScrollDistance(int distance) {
		if (distance!= 0) {
			if (direction == 0) {
				if (commentLayout.scroller.getFinalY() == commentLayout.scrollRange) {
					setAllowSlidingFlag(true);
				} else {
					int totalDis = 0;
					if ((commentLayout.scroller.getFinalY() - distance) > commentLayout.scrollRange) {
						totalDis = commentLayout.scroller.getFinalY() - commentLayout.scrollRange;
					} else {
						totalDis = distance;
					}
					commentLayout.scroller.startScroll(0, commentLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
					commentLayout.invalidate();
					return true;
				}
			} else if (direction == 1) {
				if (getFirstVisiblePosition() == 0 && //
						(getChildCount() <= 0 || getChildAt(0).getTop() <= 3) && //
						commentLayout.scroller.getFinalY() != 0) {// 列表已在顶部
					int totalDis = 0;
					if ((commentLayout.scroller.getFinalY() - distance) < 0) {
						totalDis = commentLayout.scroller.getFinalY();
					} else {
						totalDis = distance;
					}
					commentLayout.scroller.startScroll(0, commentLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
					commentLayout.invalidate();
					return true;
				} else {
					setAllowSlidingFlag(true);
					return false;
				}
			}
		}
		return false;
	}

	public MyCommentLayout getMyCommentLayout() {
		return commentLayout;
	}

	public void setMyCommentLayout(MyCommentLayout communityLayout) {
		this.commentLayout = communityLayout;
	}

	// 速度追踪器，追踪滑动速度
	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}
	
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private int getScrollVelocity() {
		velocityTracker.computeCurrentVelocity(100);
		return (int) velocityTracker.getYVelocity();
	}
	
	class ScrollGestureListener implements GestureDetector.OnGestureListener {

		boolean firstScroll = true;
		float lastDistance = 0;

		@Override
		public boolean onDown(MotionEvent ev) {
			firstScroll = true;
			return false;
		}

		@Override
		public void onShowPress(MotionEvent ev) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (e1 != null && e2 != null) {
				// On a gesture's first scroll, or at either tested scroller position, lastDistance
				// is reset so the current event alone sets direction; otherwise it takes two
				// consecutive same-sign distances to change it.
				if (firstScroll || commentLayout.scroller.getFinalY() == 0 || commentLayout.scroller.getFinalY() == -commentLayout.scrollRange) {
					firstScroll = false;
					lastDistance = distanceY;
				}
				// distanceY is previous minus current position, so a positive value means the
				// finger moved up.
				if (distanceY > 0 && lastDistance > 0) {
					direction = 0;
				} else if (distanceY < 0 && lastDistance < 0) {
					direction = 1;
				}
				lastDistance = distanceY;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent ev) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The layout is attached after construction, so it may still be null here; once
			// scrolling settles, it receives its own current scrollY.
			if(commentLayout != null){
				commentLayout.dispatchScroll(commentLayout.getScrollY());
			}
			break;
		}
		super.onScrollStateChanged(view, scrollState);
	}
}
