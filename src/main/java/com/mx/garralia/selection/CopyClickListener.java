/*
 * Copy button of the selection popup: it clears the session flags, copies the selection through
 * the mode, then ends the selection.
 */
package com.mx.garralia.selection;

import android.view.View;
import android.view.View.OnClickListener;

final class CopyClickListener implements OnClickListener {

	private BaseSelectionMode mode;

	CopyClickListener(BaseSelectionMode mode) {
		super();
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		mode.selecting = false;
		mode.firstTouch = true;
		mode.copySelectedText();
		mode.stopSelection();
	}

}
