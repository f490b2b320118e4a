/*
 * Click listener wrapped around an AutoCompleteTextEditor: each click logs the popup state, asks
 * TipToastManager to show tip 1024, runs the wrapped listener if there is one, and then opens the
 * editor's drop-down if it is hidden.
 */
package com.mx.garralia;

import android.view.View;

import com.mx.calnovan.Logger;

final class AutoCompleteClickListener implements View.OnClickListener {
    private View.OnClickListener listener;

    private AutoCompleteTextEditor editor;

    AutoCompleteClickListener(final AutoCompleteTextEditor editor, final View.OnClickListener listener) {
        this.editor = editor;
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View v) {
        Logger.verbose("AutoCompleteTextEditor", "onClick(); isPopupShowing=" + this.editor.isPopupShowing());

        TipToastManager.getInstance().showTip(1024);

        if (this.listener != null) {
            this.listener.onClick(v);
        }

        // Runs after the wrapped listener, so the drop-down opening comes last.
        this.editor.showDropDownIfHidden();
    }
}
