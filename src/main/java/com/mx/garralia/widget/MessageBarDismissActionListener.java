/*
 * Click listener that dismisses the message bar first and then runs its action.
 */
package com.mx.garralia.widget;

import android.view.View;

/**
 * Message bar action compound class
 */
final class MessageBarDismissActionListener implements View.OnClickListener {

	private MessageBar messageBar;

	MessageBarDismissActionListener(MessageBar bar) {
		this.messageBar = bar;
	}

	@Override
	public final void onClick(View v) {
		messageBar.dismiss();
		messageBar.performAction();
	}

}
