/*
 * Wraps a single adapter refresh in a Runnable: run looks up the AppCenterAdapter stored under
 * cateId in the activity's cateAdapters and calls notifyDataSetChanged on it.
 */
package com.mx.garralia.navigation;

final class AdapterNotifyTask implements Runnable {
    private MxAppCenterActivity activity;
    private int cateId;

    AdapterNotifyTask(MxAppCenterActivity activity, int cateId) {
        this.activity = activity;
        this.cateId = cateId;
    }

    @SuppressWarnings("unchecked")
	public final void run() {
        ((AppCenterAdapter)activity.cateAdapters.get(cateId)).notifyDataSetChanged();
    }
}
