package com.mx.garralia.navigation;

import com.mx.garralia.MxBrowserActivity;

final class HomeViewCallback implements NavCallback {
	private MxHomeView homeView;
    HomeViewCallback(MxHomeView view) {
        homeView = view;
    }

    public final void onPrepared() {
        ((MxBrowserActivity)homeView.getActivity()).setNavigationHidden(true);
    }

    public final void onFailed() {
    	MxHomeView.refreshQuickDial(homeView.quickDialAdapter.homeView);
        ((MxBrowserActivity)homeView.getActivity()).setNavigationHidden(false);
    }
}
