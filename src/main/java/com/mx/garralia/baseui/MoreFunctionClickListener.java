/*
 * Opens the function menu anchored at the top right and shifted down to the address panel's bottom
 * edge.
 */
package com.mx.garralia.baseui;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

/**
 * The more button opens the function menu under the right end of the address panel.
 */
final class MoreFunctionClickListener implements View.OnClickListener {

    private AddressPanel addressPanel;

    MoreFunctionClickListener(AddressPanel addressPanel) {
        this.addressPanel = addressPanel;
    }

    @Override
    public final void onClick(View v) {
        Rect rect = new Rect();
        // getGlobalVisibleRect fills rect in root-view coordinates, so rect.bottom is where the
        // visible panel ends.
        addressPanel.getGlobalVisibleRect(rect);
        addressPanel.functionMenu.showAt(Gravity.TOP | Gravity.RIGHT, 0, rect.bottom);
    }
}
