/*
 * Receives the page body once WmlSniffer's script finds WML markup.
 */
package com.mx.cyvonor;

public abstract interface WmlSnifferListener {
	public abstract void onSniffed(String body);
}
