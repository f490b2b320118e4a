/*
 * Holds one shared flag, useMarket, which starts true, in a single instance that is created by the
 * first getInstance call and returned by every later one.
 */
package com.mx.garralia.preferences;

/**
 * Settings of the add-on market.
 */
public final class BrowserSettings {
	private static BrowserSettings instance;

	/** Add-ons are opened in the market app when one is available. */
	public boolean useMarket = true;

	public static BrowserSettings getInstance() {
		if (instance == null) {
			instance = new BrowserSettings();
		}
		return instance;
	}
}
