package com.mx.garralia.widget;

/**
 * Page change listener
 */
public interface PageChangeListener {

	/**
	 * Raise on page change
	 * 
	 * @param oldPageIndex
	 *            old page index
	 * @param newPageIndex
	 *            new page index
	 */
	void onPageChanged(int oldPageIndex, int newPageIndex);

}
