/*
 * Handler that calls the drawer's snapToState on message 1000 and ignores every other message.
 */
package com.mx.garralia.widget;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler {

	private MultiDirectionSlidingDrawer drawer;

	DrawerHandler(MultiDirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			drawer.snapToState();
			break;
		default:
			break;
		}
	}

}
