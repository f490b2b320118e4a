/*
 * Sends clicks on the main menu's page titles to a scroll of its page screen.
 */
package com.mx.garralia.baseui;

import android.view.View;

/**
 * A click on a page title scrolls the main menu to that page; each title's id is its page index.
 */
final class PageIndicatorClickListener implements View.OnClickListener {

    private MainMenu menu;

    PageIndicatorClickListener(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        // The view id is taken as the page index, so titles need ids 0, 1, 2 and so on; the 2 is
        // passed to scrollToPage unchanged.
        menu.screen.scrollToPage(v.getId(), 2);
    }
}
