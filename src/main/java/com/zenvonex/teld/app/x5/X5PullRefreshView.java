/*
 * Pull-to-refresh container. It adds a transparent header as child 0, parked fully above the top
 * by a negative top margin equal to its height, and expects the scrollable content as child 1.
 * onInterceptTouchEvent takes over a downward drag once canPullDown reports the content is at its
 * top; onTouchEvent then moves the header margin through movePull and, on release, onPullRelease
 * either starts a refresh or animates the header back. refreshState holds 0 (idle), 1 (pulled past
 * margin 0) or 2 (refreshing); state 2 blocks further pulling until a caller resets it.
 */
package com.zenvonex.teld.app.x5;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenvonex.teld.app.widget.X5WebView;

public class X5PullRefreshView extends LinearLayout {
	/**
	 * Negative margin that hides the header; the header's height is its absolute value, so at this
	 * margin none of it shows.
	 */
	private int hiddenTopMargin;
	/**
	 * Raw screen Y of the previous event, shared by the intercept and touch handlers to measure
	 * each move's delta.
	 */
	private int lastTouchY;
	private RefreshListener refreshListener;
	private boolean refreshEnabled = true;
	private View refreshView;
	int refreshState = 0;
	ObjectAnimator animator;
	private Context context;

	public X5PullRefreshView(Context context) {
		this(context, null);
	}

	public X5PullRefreshView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		initView();
	}

	private void initView() {
		this.refreshView = new RelativeLayout(this.context);
		this.refreshView.setBackgroundColor(Color.TRANSPARENT);
		this.hiddenTopMargin = -10000;
		// Height -hiddenTopMargin with top margin hiddenTopMargin puts the header's bottom edge at
		// this layout's top, so it starts out of sight.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				-this.hiddenTopMargin);
		layoutParams.topMargin = this.hiddenTopMargin;
		layoutParams.gravity = 17;
		addView(this.refreshView, layoutParams);
		// Animates a 0..1 fraction; the margin itself is set in the update listener
		this.animator = ObjectAnimator.ofFloat(this.refreshView, "ypx", new float[] { 0.0F, 1.0F });
	}

	private void onPullRelease() {
		LinearLayout.LayoutParams refreshParams = (LinearLayout.LayoutParams) this.refreshView.getLayoutParams();

		// A release past margin 0 starts a refresh; anything less slides the header back to hidden
		// over 300 ms.
		if (refreshParams.topMargin > 0) {
			startRefresh();
		} else {
			animateMargin(refreshParams.topMargin, this.hiddenTopMargin, 300);
		}
	}

	private void startRefresh() {
		LinearLayout.LayoutParams refreshParams = (LinearLayout.LayoutParams) this.refreshView.getLayoutParams();

		animateMargin(refreshParams.topMargin, 0, 200);
		// State becomes 2 whether or not a listener is set, so movePull ignores drags until
		// resetRefreshState or setRefreshState is called.
		markRefreshing();
		if (refreshListener != null) {
			refreshListener.onRefresh();
			setRefreshState(2);
		}
	}

	private void movePull(int moveDistance) {
		// Drags are ignored while a margin animation runs or a refresh is in progress.
		if (animator.isRunning()) {
			return;
		}
		if (this.refreshState == 2) {
			return;
		}
		LinearLayout.LayoutParams refreshParams = (LinearLayout.LayoutParams) this.refreshView.getLayoutParams();

		// The header moves at 0.4 times the finger: a 50 px downward move adds 20 to the margin.
		int newTopMargin = (int) (refreshParams.topMargin + moveDistance * 0.4F);

		// Moves that would go above hidden are dropped, not clamped: at -10000, a 10 px upward
		// move gives -10004 and is ignored.
		if (newTopMargin >= this.hiddenTopMargin) {
			refreshParams.topMargin = newTopMargin;
			this.refreshView.setLayoutParams(refreshParams);
			this.refreshView.invalidate();
			invalidate();
		}

		// Crossing margin 0 switches between pulling (1) and idle (0), each applied only once per
		// crossing.
		if (refreshParams.topMargin > 0) {
			if (this.refreshState != 1) {
				markPulling();
				setRefreshState(1);
			}
		} else if (this.refreshState != 0) {
			setRefreshState(0);
			resetRefreshState();
		}
	}

	public void setRefreshEnabled(boolean refreshEnabled) {
		this.refreshEnabled = refreshEnabled;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public int getRefreshState() {
		return this.refreshState;
	}

	public void setRefreshState(int refreshState) {
		this.refreshState = refreshState;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = false;

		if (!this.refreshEnabled) {
			return intercept;
		}
		// Returns true only for a downward move while the content is at its top; otherwise
		// lastTouchY follows the finger, so the next delta starts from here and the children keep
		// the events.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastTouchY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int yDistance = ((int) event.getRawY()) - this.lastTouchY;
			if ((yDistance > 0) && (canPullDown())) {
				intercept = true;
			} else {
				this.lastTouchY = ((int) event.getRawY());
			}
			break;
		}

		return intercept;
	}

	private boolean canPullDown() {
		// Only child 1 is checked; with no content child or a view type not listed here, pulling
		// is refused.
		if (getChildCount() > 1) {
			View content = getChildAt(1);

			if ((content instanceof ListView)) {
				// Lists count as at top when empty, or when the first row sits within 3 px of the
				// list's top padding and position 0 is the first visible.
				return ((((ListView) content).getChildCount() == 0)
						|| (Math.abs(((ListView) content).getChildAt(0).getTop() - ((ListView) content).getListPaddingTop()) < 3))
						&& (((ListView) content).getFirstVisiblePosition() == 0);
			}
			if ((content instanceof ScrollView)) {
				return ((ScrollView) content).getScrollY() == 0;
			}
			if ((content instanceof X5WebView)) {
				// Web content must be scrolled to 0 and also report an overscroll at the top.
				return (((X5WebView) content).getView().getScrollY() == 0)
						&& (((X5WebView) content).isOverScrolledTop());
			}
			if ((content instanceof GridView)) {
				return ((((GridView) content).getChildCount() == 0)
						|| (Math.abs(((GridView) content).getChildAt(0).getTop() - ((GridView) content).getListPaddingTop()) < 3))
						&& (((GridView) content).getFirstVisiblePosition() == 0);
			}
		}

		return false;
	}

	@SuppressLint({ "ClickableViewAccessibility" })
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event is consumed; ACTION_CANCEL falls to default, so a cancelled gesture does not
		// run onPullRelease.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastTouchY = ((int) ev.getRawY());
			break;
		case MotionEvent.ACTION_MOVE:
			movePull(((int) ev.getRawY()) - this.lastTouchY);
			this.lastTouchY = ((int) ev.getRawY());
			break;
		case MotionEvent.ACTION_UP:
			onPullRelease();
			break;
		default:
			break;
		}
		return true;
	}

	public void animateMargin(final int fromMargin, final int toMargin, int duration) {
		animator.start();
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = ((Float) animation.getAnimatedValue()).floatValue();
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) X5PullRefreshView.this.refreshView
						.getLayoutParams();
				// The margin is interpolated linearly: animating from 120 to 0, fraction 0.25
				// gives 0.25 × -120 + 120 = 90.
				layoutParams.topMargin = ((int) (fraction * (toMargin - fromMargin))) + fromMargin;
				X5PullRefreshView.this.refreshView.setLayoutParams(layoutParams);
				X5PullRefreshView.this.refreshView.invalidate();
				X5PullRefreshView.this.invalidate();
			}
		});
	}

	public void resetRefreshState() {
		setRefreshState(0);
	}

	public void markPulling() {
		setRefreshState(1);
	}

	public void markRefreshing() {
		setRefreshState(2);
	}

	/**
	 * Called from startRefresh once per release past margin 0, after the header starts animating
	 * to margin 0.
	 */
	public static abstract interface RefreshListener {
		public abstract void onRefresh();
	}
}
