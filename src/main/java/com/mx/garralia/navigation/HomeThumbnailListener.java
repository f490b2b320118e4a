/*
 * Reacts to thumbnail loading: a capture refreshes the quick-dial grid only while the home view is
 * shown, and a failure is only logged.
 */
package com.mx.garralia.navigation;

import com.mx.calnovan.Logger;

final class HomeThumbnailListener implements LoadStateListener {
	private MxHomeView homeView;
    HomeThumbnailListener(MxHomeView view) {
        homeView = view;
    }

    public final void onLoadFailed() {
        Logger.info("thumail", "onGetThumailError is working");
    }

    public final void onThumbnailCaptured() {
        if (homeView.isShown())
            MxHomeView.refreshQuickDial(homeView);
    }
}
