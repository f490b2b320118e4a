/*
 * Thread body that installs ExceptionHandler as the process-wide default handler, logging the
 * class of any handler already in place.
 */
package com.mx.lorrivex;

import com.mx.calnovan.Logger;

final class HandlerInstaller extends Thread {
	@Override
	public final void run() {

		// The type check below keeps repeated register calls from wrapping one ExceptionHandler in
		// another and sending duplicate reports.
		UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (currentHandler != null) {
			Logger.debug(ExceptionHandler.LOGTAG, "current handler class=" + currentHandler.getClass().getName());
		}
		// don't register again if already registered
		if (!(currentHandler instanceof ExceptionHandler)) {
			// Register default exceptions handler
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(currentHandler));
		}

	}

}
