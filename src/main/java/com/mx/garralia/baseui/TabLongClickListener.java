/*
 * Reports a long press to the tab panel's event listener only when the pressed view is the
 * selected tab, and consumes that press.
 */
package com.mx.garralia.baseui;

import android.view.View;

final class TabLongClickListener implements View.OnLongClickListener {
	private TabWidget tabWidget;

	TabLongClickListener(TabWidget tabwidget) {
		tabWidget = tabwidget;
	}

	@Override
	public final boolean onLongClick(View v) {
		if (tabWidget.owner.eventListener != null) {
			View tab = tabWidget.owner.tabWidget.getSelectedView();
			// A long press on any tab other than the selected one returns false, so normal
			// long-press handling still runs.
			if (tab != null && tab == v) {
				tabWidget.owner.eventListener.onTabLongClicked();
				return true;
			}
		}
		return false;
	}
}
