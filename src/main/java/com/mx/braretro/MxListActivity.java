/*
 * MxActivity variant whose toolbar, content and after-setup hooks are empty and final, so it shows
 * only the base frame; its final onCommand always returns false, replacing the base routing to the
 * current tab.
 */
package com.mx.braretro;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

public class MxListActivity extends MxActivity {

	@Override
	protected final void setupToolBar(ToolBar toolbar) {

	}

	protected ListView listView;

	@Override
	protected final void setupContent() {

	}

	@Override
	protected final void afterSetup() {

	}

	private Handler handler = new Handler();

	private boolean pending = false;

	public MxListActivity() {

	}

	private Runnable refreshTask = new ListRefreshRunnable(this);

	@Override
	public final boolean onCommand(int what, View menuItem) {
		return false;
	}
}
