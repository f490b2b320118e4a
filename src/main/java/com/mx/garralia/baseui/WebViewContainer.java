package com.mx.garralia.baseui;

/**
 * Host of a web view in selection mode; it runs a search for the selected text.
 */
public interface WebViewContainer {

	/**
	 * Searches keys with the chosen search engine, in a new tab when newTab is true.
	 */
	void search(String keys, boolean newTab);
}
