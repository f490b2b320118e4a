/*
 * Pairs an action with a weakly held listener; once the listener is collected, listenerRef.get()
 * returns null.
 */
package com.mx.braretro;

import java.lang.ref.WeakReference;

/**
 * One registration: an action and the listener it goes to. The listener is held weakly, so a
 * registration does not keep it alive.
 */
final class ReceiverEntry {

	String action;
	WeakReference listenerRef;

	ReceiverEntry(String action, BroadcastListener listener) {
		this.action = action;
		this.listenerRef = new WeakReference(listener);
	}
}
