package com.mx.garralia.navigation;

final class AdapterRefreshTask implements Runnable {
    private MxAppCenterActivity activity;
    private int position;

    AdapterRefreshTask(MxAppCenterActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @SuppressWarnings("unchecked")
	public final void run() {
        ((AppCenterAdapter)activity.cateAdapters.get(position)).notifyDataSetChanged();
    }
}
