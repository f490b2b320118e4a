package com.mx.garralia.addons;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
	private ExistsAddonsAdapter holder;

	ConsumeLongClickListener(ExistsAddonsAdapter holder) {
		this.holder = holder;
	}

	/**
	 * Long click event for item view, but do nothing
	 */
	@Override
	public final boolean onLongClick(View view) {
		// Returning true consumes the long press, so no context menu or further handling follows.
		return true;
	}
}
