/*
 * Turns a tap on any child of a SlidableScreen into a scroll to that child.
 */
package com.mx.garralia.widget;

import android.view.View;

/**
 * A click on a page of the screen scrolls to that page.
 */
final class ViewClickListener implements View.OnClickListener {

	private SlidableScreen screen;

	ViewClickListener(SlidableScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		// The child's position among the screen's children serves as its page number.
		screen.scrollToPage(screen.indexOfChild(v), 2);
	}

}
