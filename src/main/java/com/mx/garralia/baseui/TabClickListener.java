/*
 * Turns a click on a tab indicator into a selection by its position in the tab widget.
 */
package com.mx.garralia.baseui;

import android.view.View;

/**
 * A click on a tab indicator selects that tab.
 */
final class TabClickListener implements View.OnClickListener {

    private TabWidget tabWidget;

    TabClickListener(TabWidget tabWidget) {
        this.tabWidget = tabWidget;
    }

    @Override
    public final void onClick(View v) {
        // The index is looked up at click time, so it stays correct after tabs before it are
        // removed.
        tabWidget.selectTab(tabWidget.indexOfChild(v));
    }
}
