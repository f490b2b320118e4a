/*
 * Turns a raw touch stream into gesture callbacks in the style of the platform GestureDetector:
 * down, show-press, long press, single tap, scroll, fling and double tap. onTouchEvent updates
 * tap-region flags and the velocity tracker on each event. It posts MSG_SHOW_PRESS, MSG_LONG_PRESS
 * and MSG_TAP to mHandler for later handling, and dispatchLongPress is the long-press path.
 * Distances are compared as squared pixels against slops from ViewConfiguration, scaled to the
 * screen when a context is given.
 */
package com.mx.braretro;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public final class GestureTracker {

    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Squared-distance limit for staying in the bigger tap region. A move of 20 px straight across
     * gives exactly 400 and still qualifies; 21 px gives 441, which rules out a following double
     * tap.
     */
    private int mAmbiguousGestureSlop = 400;

    private int mLongPressTimeout = ViewConfiguration.getLongPressTimeout();

    static final int MSG_SHOW_PRESS = 1;

    static final int MSG_LONG_PRESS = 2;

    static final int MSG_TAP = 3;

    final Handler mHandler = new GestureHandler(this);

    final GestureDetector.OnGestureListener mListener;

    MotionEvent mCurrentDownEvent;

    private MotionEvent mPreviousUpEvent;

    /**
     * True from a down accepted as a double tap until the next up or cancel; meanwhile moves and
     * the up go to onDoubleTapEvent.
     */
    private boolean mIsDoubleTapping;

    /**
     * Cleared once the finger strays past mAmbiguousGestureSlop, after which isConsideredDoubleTap
     * rejects the next down.
     */
    private boolean mAlwaysInBiggerTapRegion;

    private VelocityTracker mVelocityTracker;

    private int mMinimumFlingVelocity;

    /**
     * Set when the long press fires. Moves are then ignored, and the up only clears it and reports
     * the event as handled.
     */
    boolean mInLongPress;

    /**
     * Holds a reference to the current double-tap listener
     */
    GestureDetector.OnDoubleTapListener mDoubleTapListener;

    private float mDownFocusX;

    private float mDownFocusY;

    private int mMaximumFlingVelocity;

    /**
     * Stays true while movement since the down is within the touch slop; on up it chooses single
     * tap over fling.
     */
    private boolean mAlwaysInTapRegion;

    boolean mStillDown;

    /**
     * Slops are stored squared so distance checks need no square root: for example, a touch slop
     * of 8 is stored as 64.
     */
    private int mTouchSlopSquare;

    private int mDoubleTapSlopSquare;

    private boolean mLongpressEnabled;

    // Invoked by the handler once the long-press timeout has passed.
    static void dispatchLongPress(GestureTracker tracker) {
        tracker.mHandler.removeMessages(MSG_TAP);
        tracker.mInLongPress = true;
        tracker.mListener.onLongPress(tracker.mCurrentDownEvent);
    }

    private GestureTracker(Context context, GestureDetector.OnGestureListener listener) {
        mListener = listener;
        // A listener that also implements OnDoubleTapListener receives double-tap callbacks
        // without a separate setOnDoubleTapListener call.
        if (listener instanceof GestureDetector.OnDoubleTapListener) {
            setOnDoubleTapListener((GestureDetector.OnDoubleTapListener)listener);
        }

        if (mListener == null) {
            throw new NullPointerException("OnGestureListener must not be null");
        }
        mLongpressEnabled = true;
        int touchSlop, doubleTapSlop;
        /* Fallback when no context is given */
        if (context == null) {
            touchSlop = ViewConfiguration.getTouchSlop();
            doubleTapSlop = ViewConfiguration.getDoubleTapSlop();
            mMinimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            mMaximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            doubleTapSlop = configuration.getScaledDoubleTapSlop();
            mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }
        mTouchSlopSquare = touchSlop * touchSlop;
        mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    /**
     * Public entry point; the byte argument is not used.
     */
    public GestureTracker(Context context, GestureDetector.OnGestureListener listener, byte ignored) {
        this(context, listener);
    }

    /**
     * Sets the listener that receives double-tap events.
     * 
     * @param listener The listener to invoke upon a double-tap
     */
    public final void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final float x = event.getX();

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        boolean handled = false;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mDoubleTapListener != null) {
                    // A pending MSG_TAP means the previous down was less than DOUBLE_TAP_TIMEOUT
                    // ago. It is removed in either case, and a fresh one is posted when this down
                    // is not a double tap.
                    boolean hadTapMessage = this.mHandler.hasMessages(MSG_TAP);
                    if (hadTapMessage) {
                        this.mHandler.removeMessages(MSG_TAP);
                    }

                    // mCurrentDownEvent still holds the first down here, because it is replaced
                    // only further below.
                    if ((mCurrentDownEvent != null) && (mPreviousUpEvent != null) && hadTapMessage
                        && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)) {
                        mIsDoubleTapping = true;
                        handled |= mDoubleTapListener.onDoubleTap(mCurrentDownEvent);
                        handled |= mDoubleTapListener.onDoubleTapEvent(event);
                    } else {
                        this.mHandler.sendEmptyMessageDelayed(MSG_TAP, DOUBLE_TAP_TIMEOUT);
                    }
                }

                mDownFocusX = x;
                mDownFocusY = y;
                // A copy is kept because the passed event may be recycled after dispatch.
                mCurrentDownEvent = MotionEvent.obtain(event);
                mAlwaysInTapRegion = true;
                mAlwaysInBiggerTapRegion = true;
                mStillDown = true;
                mInLongPress = false;

                if (mLongpressEnabled) {
                    mHandler.removeMessages(MSG_LONG_PRESS);
                    // Both times are absolute, based on the down time: show-press at TAP_TIMEOUT
                    // and long press at TAP_TIMEOUT plus the long-press timeout. A late delivery
                    // of this event therefore does not push them later.
                    mHandler.sendEmptyMessageAtTime(MSG_LONG_PRESS, mCurrentDownEvent
                        .getDownTime()
                        + TAP_TIMEOUT + mLongPressTimeout);
                }
                mHandler.sendEmptyMessageAtTime(MSG_SHOW_PRESS, mCurrentDownEvent.getDownTime()
                    + TAP_TIMEOUT);
                handled |= mListener.onDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mInLongPress) {
                    break;
                }
                // Measured from the last reported point rather than the down point, because the
                // focus moves each time a scroll is sent.
                final float scrollX = mDownFocusX - x;
                final float scrollY = mDownFocusY - y;
                if (mIsDoubleTapping) {
                    // Give the move events of the double-tap
                    handled |= mDoubleTapListener.onDoubleTapEvent(event);
                } else if (mAlwaysInTapRegion) {
                    final int deltaX = (int)(x - mCurrentDownEvent.getX());
                    final int deltaY = (int)(y - mCurrentDownEvent.getY());
                    // Squared pixel distance from the down point (a 3 by 4 px move gives 25). It
                    // is checked against mTouchSlopSquare to start a scroll and against
                    // mAmbiguousGestureSlop to leave the bigger tap region.
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    // Leaving the slop turns the touch into a scroll and cancels pending tap,
                    // show-press and long-press messages.
                    if (distance > mTouchSlopSquare) {
                        handled = mListener.onScroll(mCurrentDownEvent, event, scrollX, scrollY);
                        mDownFocusX = x;
                        mDownFocusY = y;
                        mAlwaysInTapRegion = false;
                        mHandler.removeMessages(MSG_TAP);
                        mHandler.removeMessages(MSG_SHOW_PRESS);
                        mHandler.removeMessages(MSG_LONG_PRESS);
                    }
                    if (distance > this.mAmbiguousGestureSlop) {
                        mAlwaysInBiggerTapRegion = false;
                    }
                } else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
                    handled = mListener.onScroll(mCurrentDownEvent, event, scrollX, scrollY);
                    mDownFocusX = x;
                    mDownFocusY = y;
                }
                break;

            case MotionEvent.ACTION_UP:
                mStillDown = false;
                final MotionEvent currentUpEvent = MotionEvent.obtain(event);
                if (mIsDoubleTapping) {
                    // Finally, give the up event of the double-tap
                    handled |= mDoubleTapListener.onDoubleTapEvent(event);
                } else if (mInLongPress) {
                    mHandler.removeMessages(MSG_TAP);
                    mInLongPress = false;
                    handled = true;
                } else if (mAlwaysInTapRegion) {
                    handled = mListener.onSingleTapUp(event);
                } else {

                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity is in pixels per second (units of 1000 ms), capped at the maximum
                    // fling velocity; a fling is reported only when either axis exceeds the
                    // minimum.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                    final float velocityY = velocityTracker.getYVelocity();
                    final float velocityX = velocityTracker.getXVelocity();

                    if (Math.abs(velocityY) > mMinimumFlingVelocity
                        || Math.abs(velocityX) > mMinimumFlingVelocity) {
                        handled = mListener.onFling(mCurrentDownEvent, currentUpEvent, velocityX,
                            velocityY);
                    }
                }
                // Kept as the first up for the next double-tap check. The tracker is released here
                // and obtained again on the next event.
                mPreviousUpEvent = MotionEvent.obtain(event);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsDoubleTapping = false;
                mHandler.removeMessages(MSG_SHOW_PRESS);
                mHandler.removeMessages(MSG_LONG_PRESS);
                break;

            case MotionEvent.ACTION_CANCEL:
            // A second pointer going down is handled like a cancel: pending messages are dropped
            // and the tap state is reset.
            case MotionEvent.ACTION_POINTER_DOWN:
                mHandler.removeMessages(MSG_SHOW_PRESS);
                mHandler.removeMessages(MSG_LONG_PRESS);
                mHandler.removeMessages(MSG_TAP);

                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsDoubleTapping = false;
                mStillDown = false;
                if (mInLongPress) {
                    mInLongPress = false;
                }
                break;

        }

        return handled;
    }

    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp,
        MotionEvent secondDown) {
        if (!mAlwaysInBiggerTapRegion) {
            return false;
        }

        // Measured from the first up to the second down: an up at 1000 ms and a down at 1200 ms is
        // a 200 ms gap, which is rejected if it exceeds DOUBLE_TAP_TIMEOUT.
        if ((secondDown.getEventTime() - firstUp.getEventTime()) > DOUBLE_TAP_TIMEOUT) {
            return false;
        }

        // Coordinates are truncated to int before subtracting, and the squared distance must be
        // strictly below mDoubleTapSlopSquare.
        int deltaX = (int)firstDown.getX() - (int)secondDown.getX();
        int deltaY = (int)firstDown.getY() - (int)secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
    }
}
