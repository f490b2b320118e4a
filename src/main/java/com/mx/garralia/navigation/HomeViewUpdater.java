/*
 * Runnable that refreshes the home view's quick-dial grid, so the refresh can be posted to run
 * later.
 */
package com.mx.garralia.navigation;

final class HomeViewUpdater implements Runnable {
	private MxHomeView homeView;
    HomeViewUpdater(MxHomeView view) {
        homeView = view;
    }

    public final void run() {
    	MxHomeView.refreshQuickDial(homeView);
    }
}
