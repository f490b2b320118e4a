/*
 * Background task that waits 100 ms and then loads the category whose id sits at index in the
 * activity's cateIds; an out-of-range index or a failed load is only printed.
 */
package com.mx.garralia.navigation;

import android.os.Handler;

import com.mx.braretro.MxTask;

final class DelayedRefreshTask extends MxTask {
    private int index;
    private MxAppCenterActivity activity;

    DelayedRefreshTask(MxAppCenterActivity activity, Handler handler, int what, int position) {
        super(handler, what);
        this.activity = activity;
        index = position;
    }

    @Override
	protected final void run() {
        try {
            Thread.sleep(100L);
            MxAppCenterActivity.loadCategory(activity, (Integer)activity.cateIds.get(index));
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
