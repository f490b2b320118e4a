/*
 * Click listener that runs the message bar's action while leaving the bar shown.
 */
package com.mx.garralia.widget;

import android.view.View;

/**
 * Message bar action listener
 */
final class MessageBarActionListener implements View.OnClickListener {
	private MessageBar messageBar;

	MessageBarActionListener(MessageBar bar) {
		messageBar = bar;
	}

	@Override
	public final void onClick(View v) {
		messageBar.performAction();
	}
}
