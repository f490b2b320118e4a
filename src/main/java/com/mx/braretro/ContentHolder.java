/*
 * Interface: showClient swaps the given page into the provided view.
 */
package com.mx.braretro;

/**
 * Shows one page at a time in the view it provides.
 */
public abstract interface ContentHolder extends ContentViewProvider {

	public abstract void showClient(ClientCallback client);
}
