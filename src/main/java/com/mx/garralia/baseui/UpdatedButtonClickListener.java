package com.mx.garralia.baseui;

import com.mx.braretro.ClickCallback;

/**
 * Click on a float toolbar button whose command was replaced by setButton; handled like a
 * button added with addButton.
 */
final class UpdatedButtonClickListener extends ButtonClickListener {

    UpdatedButtonClickListener(FloatToolbar toolbar, ClickCallback callback, int commandId) {
        super(toolbar, callback, commandId);
    }
}
