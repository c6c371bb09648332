/*
 * Makes a list cooperate with an enclosing CommunityLayout: a vertical drag first moves the
 * layout's scroller within the range -offset to 0, and the list itself scrolls only once the
 * layout is at the end in that direction. dispatchTouchEvent hands every event to a gesture
 * detector before the normal dispatch, so the detector can refine the shared direction field that
 * onTouchEvent and applyScroll both read. On finger lift, the last measured velocity becomes one
 * more layout move through applyScroll. setCommunityLayout must be called before any touch, since
 * the touch paths use the layout without a null check.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.zenvonex.teld.libs.widget.listview.XListView;

public class XListView2 extends XListView {

	public XListView2(Context context) {
		super(context);
		initGestureDetector();
	}

	public XListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetector();
	}
	
	public XListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestureDetector();
	}

	GestureDetector gestureDetector;
	Handler handler = new Handler();
	private CommunityLayout communityLayout;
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
				// While the inherited header still has visible height at the top of the list, the
				// list handles the upward drag itself.
				if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
					setAllowSlidingFlag(true);
					return super.onTouchEvent(ev);
				}
				if (communityLayout.scroller.getFinalY() == 0) {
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
				// Finger up gives a negative moveY, so -moveY raises finalY toward 0, clamped
				// there: finalY -20 with moveY -30 gives -20+30 = 10 > 0, so totalDis is -20 and
				// the scroll ends exactly at 0; finalY -100 with the same move ends at -70.
				if ((communityLayout.scroller.getFinalY() - moveY) > 0) {
					totalDis = communityLayout.scroller.getFinalY();
				} else {
					totalDis = moveY;
				}
				communityLayout.scroller.startScroll(0, communityLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
				communityLayout.invalidate();
				lastY = ev.getRawY();
				return true;
			} else if (direction == 1) {
				// The 3 px tolerance on the first child's top counts a list within 3 px of the top
				// as already at the top.
				if (getFirstVisiblePosition() == 0 && //
						(getChildCount() <= 0 || getChildAt(0).getTop() <= 3) && //
						communityLayout.scroller.getFinalY() != -communityLayout.offset) {// 列表已在顶部
					if (moveY <= 0) {
						lastY = ev.getRawY();
						return true;
					}
					int totalDis = 0;
					// Finger down lowers finalY toward -offset and clamps there: offset 300,
					// finalY -280 and moveY 40 give -320 < -300, so totalDis is 20 and the scroll
					// stops at -300.
					if ((communityLayout.scroller.getFinalY() - moveY) < -communityLayout.offset) {
						totalDis = communityLayout.offset + communityLayout.scroller.getFinalY();
					} else {
						totalDis = moveY;
					}
					communityLayout.scroller.startScroll(0, communityLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
					// Marks that the layout was pulled, so the next drag handed to the list first
					// resets the header height and lastY once.
					releasing = true;
					communityLayout.invalidate();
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
				// Lift after a downward drag: there is no extra move when the layout is already at
				// -offset or the list is not at its top.
				if (communityLayout.scroller.getFinalY() == -communityLayout.offset || getFirstVisiblePosition() != 0 || //
						(getChildCount() > 0 && getChildAt(0).getTop() > 3)) {
					setAllowSlidingFlag(true);
					return super.onTouchEvent(ev);
				}
				if (scrollVelocity < 0) {
					scrollVelocity = -scrollVelocity;
				}
				// The velocity is forced positive and at least 1, so applyScroll moves the layout
				// at least one pixel toward -offset.
				if (scrollVelocity == 0) {
					scrollVelocity = 1;
				}
			} else {// 向上滚动
				// Any other direction, including undecided, moves toward 0 unless the layout is
				// already there, with the velocity forced to at most -1.
				if (communityLayout.scroller.getFinalY() == 0) {
					setAllowSlidingFlag(true);
					return super.onTouchEvent(ev);
				}
				if (scrollVelocity > 0) {
					scrollVelocity = -scrollVelocity;
				}
				if (scrollVelocity == 0) {
					scrollVelocity = -1;
				}
			}
			// The velocity comes from computeCurrentVelocity(100), so it is in pixels per 100 ms
			// and is used directly as a distance.
			applyScroll(scrollVelocity, ev);
			break;
		}
		return super.onTouchEvent(ev);
	}

	
	private boolean	releasing = false;
	/**
	 * Applies the lift velocity as one more layout move, clamped to the range -offset to 0. List
	 * sliding is blocked first; in the upward case it is re-enabled, and the event also goes to
	 * the list, only when the inherited header is more than 3 px tall.
	 */
	@SuppressLint("NewApi")
	public void applyScroll(int distance, MotionEvent ev) {
		setAllowSlidingFlag(false);
		if (direction == 0) {
			int totalDis = 0;
			if ((communityLayout.scroller.getFinalY() - distance) > 0) {
				totalDis = communityLayout.scroller.getFinalY();
			} else {
				totalDis = distance;
			}
			communityLayout.scroller.startScroll(0, communityLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
			communityLayout.invalidate();
			if (getHeaderVisibleHeight() > 3) {
				setAllowSlidingFlag(true);
				super.onTouchEvent(ev);
			}
		} else if (direction == 1) {
			int totalDis = 0;
			if ((communityLayout.scroller.getFinalY() - distance) < -communityLayout.offset) {
				totalDis = communityLayout.offset + communityLayout.scroller.getFinalY();
			} else {
				totalDis = distance;
			}
			communityLayout.scroller.startScroll(0, communityLayout.scroller.getFinalY(), 0, (int) (totalDis * -1f), 0);
			communityLayout.invalidate();
		}
	}

	public CommunityLayout getCommunityLayout() {
		return communityLayout;
	}

	public void setCommunityLayout(CommunityLayout communityLayout) {
		this.communityLayout = communityLayout;
	}
	
	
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
				// On the first scroll of a gesture, or while the layout sits at 0 or -offset,
				// lastDistance is reset so this event alone decides direction; otherwise two
				// consecutive same-sign distances are needed to change it.
				if (firstScroll || communityLayout.scroller.getFinalY() == 0 || communityLayout.scroller.getFinalY() == -communityLayout.offset) {
					firstScroll = false;
					lastDistance = distanceY;
				}
				// GestureDetector reports distance as previous minus current position, so a
				// positive distanceY means the finger moved up (direction 0).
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

}
