/*
 * Click listener that only dismisses the message bar, without running its action.
 */
package com.mx.garralia.widget;

import android.view.View;

/**
 * message bar dismiss listener
 */
final class MessageBarDismissListener implements View.OnClickListener {

	private MessageBar messageBar;

	MessageBarDismissListener(MessageBar bar) {
		messageBar = bar;
	}

	@Override
	public final void onClick(View arg0) {
		messageBar.dismiss();
	}

}
