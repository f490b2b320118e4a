/*
 * Opens the search engine menu anchored at the top left and shifted down to the address panel's
 * bottom edge.
 */
package com.mx.garralia.baseui;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

/**
 * The search engine icon opens the engine menu under the left end of the address panel.
 */
final class SearchEngineClickListener implements View.OnClickListener {

    private AddressPanel addressPanel;

    SearchEngineClickListener(AddressPanel addressPanel) {
        this.addressPanel = addressPanel;
    }

    @Override
    public final void onClick(View v) {
        Rect rect = new Rect();
        // rect.bottom, the visible panel's bottom edge in root-view coordinates, is the vertical
        // offset handed to showAt.
        addressPanel.getGlobalVisibleRect(rect);
        addressPanel.searchEngineMenu.showAt(Gravity.TOP | Gravity.LEFT, 0, rect.bottom);
    }
}
