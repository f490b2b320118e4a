/*
 * Keeps one app-wide list of action and listener pairs and a single receiver that Android delivers
 * matching broadcasts to. init must run first: it binds the application context and registers the
 * receiver for the built-in system actions. register adds a pair and, for an action not yet known,
 * registers the receiver for that action too, so Android delivers only actions someone asked for.
 * unregister removes pairs but keeps the receiver's filters; unregisterAll drops everything until
 * the next init.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's broadcast bus. Broadcasts go out through the application context; one
 * BroadcastDispatcher, registered with Android for every action that has a listener, hands each
 * one to the listeners registered for its action.
 */
public final class ReceiverOwner {

	/**
	 * Created lazily by getInstance, which is synchronized so two threads cannot create two.
	 */
	private static ReceiverOwner instance = null;

	/**
	 * ReceiverEntry objects in registration order; one listener may appear under several actions.
	 */
	List receivers = new ArrayList();

	/** actions the dispatcher is already registered with Android for */
	private List actions = new ArrayList();

	/**
	 * The application context, not an activity's, so registrations outlive any one activity.
	 */
	private Context context;

	private BroadcastDispatcher dispatcher;

	private ReceiverOwner() {
	}

	public static synchronized ReceiverOwner getInstance() {
		if (instance == null) {
			instance = new ReceiverOwner();
		}
		return instance;
	}

	/**
	 * Registers the dispatcher for the system broadcasts: connectivity changes, and package
	 * installs and removals, which carry a package: data URI and match only with that scheme.
	 */
	public final void init(Context context) {
		// the bookmark provider, created before the application, may have set it up already
		if (dispatcher != null && this.context == context.getApplicationContext()) {
			// A repeated init with the same application keeps the current listeners and
			// registrations.
			return;
		}
		this.context = context.getApplicationContext();
		this.dispatcher = new BroadcastDispatcher(this);
		// a new application starts with no listeners and no registered actions
		receivers.clear();
		actions.clear();

		IntentFilter connectivity = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerDispatcher(connectivity);

		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packages.addDataScheme("package");
		registerDispatcher(packages);
	}

	private void registerDispatcher(IntentFilter filter) {
		Iterator it = filter.actionsIterator();
		while (it.hasNext()) {
			// Recorded before registering so that register never adds a second filter for these
			// actions.
			actions.add(it.next());
		}
		// Exported, as before Android 13: add-ons send some of these actions from their own app.
		context.registerReceiver(dispatcher, filter, Context.RECEIVER_EXPORTED);
	}

	/**
	 * Registering the same listener for the same action again adds nothing.
	 */
	public final void register(String action, BroadcastListener listener) {
		// Identity comparison: an equal but different listener object is added again.
		for (int i = 0; i < receivers.size(); i++) {
			ReceiverEntry entry = (ReceiverEntry) receivers.get(i);
			if (entry.action.equals(action) && entry.listenerRef.get() == listener) {
				return;
			}
		}
		receivers.add(new ReceiverEntry(action, listener));
		// The first register of skin_broadcast adds a filter, and a second listener for it only
		// adds an entry; CONNECTIVITY_CHANGE, recorded by init, never adds one.
		if (!actions.contains(action)) {
			registerDispatcher(new IntentFilter(action));
		}
	}

	/**
	 * The listener gets every action of the filter.
	 */
	public final void register(IntentFilter filter, BroadcastListener listener) {
		// Only the filter's actions are used, not its categories or data schemes, so each new
		// action gets a plain action-only filter.
		Iterator it = filter.actionsIterator();
		while (it.hasNext()) {
			register((String) it.next(), listener);
		}
	}

	public final void registerAction(String action, BroadcastListener listener) {
		register(action, listener);
	}

	public final void registerReceiver(String action, BroadcastListener listener) {
		register(action, listener);
	}

	public final void registerReceiver(IntentFilter filter, BroadcastListener listener) {
		register(filter, listener);
	}

	public final void registerFilter(IntentFilter filter, BroadcastListener listener) {
		register(filter, listener);
	}

	/**
	 * Removes every registration of the listener.
	 */
	public final void unregister(BroadcastListener listener) {
		// Walks backward so a removal does not shift the entries still to be checked; the
		// dispatcher stays registered for actions left without listeners.
		for (int i = receivers.size() - 1; i >= 0; i--) {
			if (((ReceiverEntry) receivers.get(i)).listenerRef.get() == listener) {
				receivers.remove(i);
			}
		}
	}

	public final void unregisterReceiver(BroadcastListener listener) {
		unregister(listener);
	}

	public final void unregisterAll() {
		receivers.clear();
		actions.clear();
		if (dispatcher != null) {
			// One call removes all of the dispatcher's filters.
			context.unregisterReceiver(dispatcher);
			dispatcher = null;
		}
	}

	public final void broadcast(Intent intent) {
		// Needs init to have set the context.
		context.sendBroadcast(intent);
	}

	public final void sendBroadcast(Intent intent) {
		broadcast(intent);
	}

	public final void dispatch(Intent intent) {
		broadcast(intent);
	}
}
