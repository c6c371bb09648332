package com.zenvonex.teld.libs.widget.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WheelScroller {
    public final int minStep = 1;
    private final int scrollDuration = 400;
    private int lastScrollY;
    private float lastTouchY;
    private Context context;

    /**
     * Scrolling listener interface
     */
    public interface ScrollListener {
        /**
         * Scrolling callback called when scrolling is performed.
         * @param distance the distance to be scrolled
         */
        void onScrollDelta(int distance);

        public void onScrollFinishedNotify();


		void onScrollStarted();

		void onScrollStopped();
    }

    /**
     * Gesture listener
     */
    private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // The fling starts at y 0 with unbounded limits. The velocity is negated and the
            // handler reports lastScrollY - currY, so a downward fling gives positive deltas, the
            // same sign as a downward drag in onTouchEvent. By the same rule, startScroll(100)
            // delivers deltas adding up to -100.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            sendMessage(MSG_SCROLL);
            return true;
        }
    };

    // Messages
    private final int MSG_SCROLL = 0;
    private final int MSG_FINISH = 1;

    // Listener
    private ScrollListener listener;

    // Handler
    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScrollDelta(delta);
            }
            // With minStep 1, this ends the scroller once it reaches its final Y.
            if (Math.abs(currY - scroller.getFinalY()) < minStep) {
            	scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // Each message posts the next until the scroller is done. A finished MSG_SCROLL leads
            // to onScrollFinished. A finished MSG_FINISH ends the scrolling state.
            if (!scroller.isFinished()) {
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MSG_SCROLL) {
                onScrollFinished();
            } else {
            	endScrollingState();
            }
        }
    };

    private GestureDetector gestureDetector;
    private Scroller scroller;

    /**
     * Constructor
     * @param context the current context
     * @param listener the scrolling listener
     */
    public WheelScroller(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is disabled, so holding the finger still does not stop the detector from
        // reporting a later fling.
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        this.listener = listener;

        this.context = context;
    }

    /**
     * Set the the specified scrolling interpolator
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        // The running scroll is stopped before the scroller is replaced.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scroll the wheel
     * @param distance the scrolling distance
     * @param time the scrolling duration
     */
    public void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // A time of 0 uses the 400 ms default.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : scrollDuration);
        sendMessage(MSG_SCROLL);
        notifyScrollStart();
    }

    /**
     * Stops scrolling
     */
    public void stopScroll() {
        scroller.forceFinished(true);
    }

    /**
     * Handles Touch event
     * @param event the motion event
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // ACTION_DOWN stops any running scroll and drops queued messages, so the finger takes
            // over.
            lastTouchY = event.getY();
        	scroller.forceFinished(true);
            cancelMessages();
            break;
        case MotionEvent.ACTION_MOVE:
            int distance = (int) (event.getY() - lastTouchY);
            if (distance != 0) {
                notifyScrollStart();
                listener.onScrollDelta(distance);
                lastTouchY = event.getY();
            }
            break;
        }
        // An ACTION_UP that the detector did not consume as a fling finishes the scroll here. A
        // fling instead runs on through the handler. Returning true keeps the event stream coming.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            onScrollFinished();
        }
        return true;
    }

    /**
     * Set next message to queue. Clears queue before.
     * @param what the message to set
     */
    private void sendMessage(int what) {
        cancelMessages();
        scrollHandler.sendEmptyMessage(what);
    }

    /**
     * Clears messages from queue
     */
    private void cancelMessages() {
        scrollHandler.removeMessages(MSG_SCROLL);
        scrollHandler.removeMessages(MSG_FINISH);
    }

    /**
     * Notifies the listener that scrolling finished and queues the finish message
     */
    private void onScrollFinished() {
        listener.onScrollFinishedNotify();
        // sendMessage clears the queue, so a scroll started by the listener inside
        // onScrollFinishedNotify loses its MSG_SCROLL. MSG_FINISH then steps that scroll to its
        // end before the scrolling state ends.
        sendMessage(MSG_FINISH);
    }

    /**
     * Flag is scrolling now.
     */
    private boolean isScrolling;

    /**
     * Notifies listeners about starting scrolling
     */
    private void notifyScrollStart() {
        // onScrollStarted fires once per scroll, until endScrollingState clears the flag.
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStarted();
        }
    }

    /**
     * Notifies listeners about ending scrolling
     */
    void endScrollingState() {
        if (isScrolling) {
        	listener.onScrollStopped();
            isScrolling = false;
        }
    }
}
