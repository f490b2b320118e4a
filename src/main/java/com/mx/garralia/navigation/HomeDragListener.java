/*
 * Hides the browser's navigation while a quick-dial cell is dragged. When the drag ends, it
 * refreshes the quick dial and then shows the navigation again.
 */
package com.mx.garralia.navigation;

import com.mx.garralia.MxBrowserActivity;

final class HomeDragListener implements DragListener {
	private MxHomeView homeView;
    HomeDragListener(MxHomeView view) {
        homeView = view;
    }

    public final void onDragStarted() {
        ((MxBrowserActivity)homeView.getActivity()).setNavigationHidden(true);
    }

    public final void onDragEnded() {
    	// The home view is reached through its quick dial adapter's homeView field; the activity
    	// must be an MxBrowserActivity, or the cast throws.
    	MxHomeView.refreshQuickDial(homeView.quickDialAdapter.homeView);
        ((MxBrowserActivity)homeView.getActivity()).setNavigationHidden(false);
    }
}
