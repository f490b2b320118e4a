/*
 * Handles a long press on an installed add-on. It stores the extension as the holder view's
 * current one, opens the grid's context menu and consumes the press.
 */
package com.mx.garralia.addons;

import android.view.View;

final class AddonContextMenuLongClickListener implements View.OnLongClickListener {
	private ExistsAddonsAdapter holder;
	private MxAppExtension extension;

	AddonContextMenuLongClickListener(ExistsAddonsAdapter holder, MxAppExtension extension) {
		this.holder = holder;
		this.extension = extension;
	}

	@Override
	public final boolean onLongClick(View view) {
		holder.view.currentExtension = extension;
		holder.view.gridView.showContextMenu();
		return true;
	}
}
