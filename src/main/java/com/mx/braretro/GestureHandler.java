/*
 * Runs GestureTracker's delayed gesture steps, chosen by msg.what: a show-press, a long press and
 * a confirmed single tap. It reads the tracker's fields when each message arrives, so it sees the
 * down event current at that moment. Its messages run on the looper of the thread that created it.
 */
package com.mx.braretro;

import android.os.Handler;
import android.os.Message;

final class GestureHandler extends Handler {

    private GestureTracker tracker;

    GestureHandler(GestureTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case GestureTracker.MSG_SHOW_PRESS:
                tracker.mListener.onShowPress(tracker.mCurrentDownEvent);
                break;
            case GestureTracker.MSG_LONG_PRESS:
                GestureTracker.dispatchLongPress(tracker);
                break;
            case GestureTracker.MSG_TAP:
                // No second down came within the double-tap timeout. While the finger
                // is still down the tap is not confirmed.
                if (tracker.mDoubleTapListener != null && !tracker.mStillDown) {
                    tracker.mDoubleTapListener.onSingleTapConfirmed(tracker.mCurrentDownEvent);
                }
                break;
            default:
                break;
        }
    }
}
