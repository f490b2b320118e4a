/*
 * Ends a page scroll of a SlidableScreen by jumping to the page's exact offset, so a scroll that
 * stopped short still lands aligned on a page.
 */
package com.mx.garralia.widget;

import android.os.Handler;
import android.os.Message;

/**
 * When a page scroll's time is up (what 256, arg2 = new page), puts the screen exactly on that
 * page.
 */
final class ScrollHandler extends Handler {

	private SlidableScreen screen;

	ScrollHandler(SlidableScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 256:
			// The offset is the page number times the screen width: page 2 on a 480-pixel-wide
			// screen lands at x = 960.
			screen.scrollTo(msg.arg2 * screen.getWidth(), 0);
			break;
		default:
			break;
		}
	}

}
