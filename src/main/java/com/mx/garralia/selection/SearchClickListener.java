package com.mx.garralia.selection;

import android.view.View;
import android.view.View.OnClickListener;

import com.mx.garralia.SearchEngineManager;

final class SearchClickListener implements OnClickListener {

	private BaseSelectionMode mode;

	SearchClickListener(BaseSelectionMode mode) {
		super();
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		// Resetting firstTouch makes the next touch set the WebView flags again. The copy and the
		// read of the selected text run before stopSelection tears the session down.
		mode.selecting = false;
		mode.firstTouch = true;
		mode.copySelectedText();
		String keys = mode.getSelectedText();
		mode.stopSelection();

		SearchEngineManager.getInstance().buildSearchUrl(keys);
		mode.host.search(keys, true);
	}

}
