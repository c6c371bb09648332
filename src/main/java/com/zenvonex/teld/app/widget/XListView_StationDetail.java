/*
 * Couples a station-detail list with an enclosing StationDetailLayout whose scroller runs from 0
 * to headerHeight. Upward drags first collapse the layout toward headerHeight, and downward drags
 * at the list top expand it back toward 0; meanwhile the list is held at its first item with its
 * own sliding disabled. dispatchTouchEvent feeds the gesture detector before the normal dispatch,
 * so both refine the shared direction field. On lift, three times the last velocity is applied
 * through applyScrollDistance, whose result decides whether the list gets the event;
 * setStationDetailLayout must be called before any touch.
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

public class XListView_StationDetail extends XListView {

	public XListView_StationDetail(Context context) {
		super(context);
		initGestureDetector();
	}

	public XListView_StationDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetector();
	}
	
	public XListView_StationDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestureDetector();
	}

	GestureDetector gestureDetector;
	Handler handler = new Handler();
	private StationDetailLayout stationDetailLayout;
	private VelocityTracker velocityTracker;
	private int scrollVelocity;
	private Context context;
	
	// -1：未确定，0：手指上滑，1：手指下滑
	private int direction;
	private int lastTouchY;
	/**
	 * True while an upward drag is collapsing the layout and the list is held at item 0; cleared
	 * once the layout reaches headerHeight.
	 */
	private boolean pinnedToTop;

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
				
				if (stationDetailLayout.scroller.getFinalY() == stationDetailLayout.headerHeight) {
					// The layout has just collapsed, so the list goes back to its first item before
					// scrolling resumes from the top.
					if(pinnedToTop && !isScrolledToTop()){
						setSelection(0);
					}
					pinnedToTop = false;
					lastY = -1.0f;
					headerView.setVisiableHeight(LayoutParams.WRAP_CONTENT);
					setAllowSlidingFlag(true);
					return super.onTouchEvent(ev);
				}
				// While the layout is still collapsing, the list is forced back to its first item
				// and its own sliding is blocked, so only the layout moves.
				setSelection(0);
				pinnedToTop = true;
				setAllowSlidingFlag(false);
				if (moveY >= 0) {
					lastY = ev.getRawY();
					return true;
				}
				int totalDis = 0;
				// Clamps at headerHeight: headerHeight 500, finalY 480 and moveY -40 give 520 >
				// 500, so totalDis is -20 and the layout stops at 500; otherwise it moves by
				// -moveY.
				if ((stationDetailLayout.scroller.getFinalY() - moveY) > stationDetailLayout.headerHeight) {
					totalDis = stationDetailLayout.scroller.getFinalY() - stationDetailLayout.headerHeight;
				} else {
					totalDis = moveY;
				}
				// Starting from getFinalX keeps any horizontal offset of the layout, and the zero
				// duration makes the move immediate.
				stationDetailLayout.scroller.startScroll(stationDetailLayout.scroller.getFinalX(), stationDetailLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
				stationDetailLayout.invalidate();
				lastY = ev.getRawY();
				return true;
			} else if (direction == 1) {
				// The 3 px tolerance on the first child's top treats a nearly aligned list as at
				// its top; the layout must also be away from 0 for there to be anything to expand.
				if (getFirstVisiblePosition() == 0 && //
						(getChildCount() <= 0 || getChildAt(0).getTop() <= 3) && //
						stationDetailLayout.scroller.getFinalY() != 0) {// 列表已在顶部
					setSelection(0);
					setAllowSlidingFlag(false);
					if (moveY <= 0) {
						lastY = ev.getRawY();
						return true;
					}
					int totalDis = 0;
					// Clamps at 0: finalY 30 with moveY 50 gives -20 < 0, so totalDis is 30 and
					// the scroll ends at 0.
					if ((stationDetailLayout.scroller.getFinalY() - moveY) < 0) {
						totalDis = stationDetailLayout.scroller.getFinalY();
					} else {
						totalDis = moveY;
					}
					stationDetailLayout.scroller.startScroll(stationDetailLayout.scroller.getFinalX(), stationDetailLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
					stationDetailLayout.invalidate();
					// Makes the next drag handed to the list reset the header height to 0 and
					// lastY once.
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
			if (direction == 1) {// 向下滚动
				// Only the sign is adjusted; a zero velocity gives distance 0, and
				// applyScrollDistance then leaves the list to handle the lift.
				if (scrollVelocity < 0) {
					scrollVelocity = -scrollVelocity;
				}
			} else {// 向上滚动
				if (scrollVelocity > 0) {
					scrollVelocity = -scrollVelocity;
				}
			}
			// The velocity is in pixels per 100 ms, and tripling it gives the move distance: 50
			// after a downward drag becomes a 150 px move toward 0, clamped there.
			if(!applyScrollDistance(scrollVelocity*3)){
				return super.onTouchEvent(ev);
			} else {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	
	private boolean	releasing = false;
	/**
	 * Returns true only after starting a layout move, with list sliding disabled. Otherwise it
	 * returns false, re-allowing sliding when the layout is already at the end in the drag's
	 * direction. A zero distance or an undecided direction changes nothing.
	 */
	@SuppressLint("NewApi")
	public boolean applyScrollDistance(int distance) {
		if (distance!= 0) {
			if (direction == 0) {
				if (stationDetailLayout.scroller.getFinalY() == stationDetailLayout.headerHeight) {
					setAllowSlidingFlag(true);
				} else {
					setAllowSlidingFlag(false);
					int totalDis = 0;
					if ((stationDetailLayout.scroller.getFinalY() - distance) > stationDetailLayout.headerHeight) {
						totalDis = stationDetailLayout.scroller.getFinalY() - stationDetailLayout.headerHeight;
					} else {
						totalDis = distance;
					}
					stationDetailLayout.scroller.startScroll(stationDetailLayout.scroller.getFinalX(), stationDetailLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
					stationDetailLayout.invalidate();
					return true;
				}
			} else if (direction == 1) {
				if (getFirstVisiblePosition() == 0 && //
						(getChildCount() <= 0 || getChildAt(0).getTop() <= 3) && //
						stationDetailLayout.scroller.getFinalY() != 0) {// 列表已在顶部
					setAllowSlidingFlag(false);
					int totalDis = 0;
					if ((stationDetailLayout.scroller.getFinalY() - distance) < 0) {
						totalDis = stationDetailLayout.scroller.getFinalY();
					} else {
						totalDis = distance;
					}
					stationDetailLayout.scroller.startScroll(stationDetailLayout.scroller.getFinalX(), stationDetailLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
					stationDetailLayout.invalidate();
					return true;
				} else {
					setAllowSlidingFlag(true);
					return false;
				}
			}
		}
		return false;
	}

	public void setStationDetailLayout(StationDetailLayout stationDetailLayout) {
		this.stationDetailLayout = stationDetailLayout;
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

	/**
	 * computeCurrentVelocity(100) yields pixels per 100 ms; this is only called on moves, after
	 * trackVelocity has created the tracker for the gesture.
	 */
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
				// is reset so this event alone sets direction; otherwise two consecutive same-sign
				// distances are needed.
				if (firstScroll || stationDetailLayout.scroller.getFinalY() == 0 || stationDetailLayout.scroller.getFinalY() == -stationDetailLayout.headerHeight) {
					firstScroll = false;
					lastDistance = distanceY;
				}
				// distanceY is previous minus current Y, so a positive value means the finger
				// moved up.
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
		super.onScrollStateChanged(view, scrollState);
	}
}
