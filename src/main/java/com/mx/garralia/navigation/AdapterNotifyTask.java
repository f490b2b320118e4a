package com.mx.garralia.navigation;

final class AdapterNotifyTask implements Runnable {
    private MxAppCenterActivity activity;
    private int position;

    AdapterNotifyTask(MxAppCenterActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @SuppressWarnings("unchecked")
	public final void run() {
        ((AppCenterAdapter)activity.cateAdapters.get(position)).notifyDataSetChanged();
    }
}
