/*
 * Callback through which the multi-window popup reports a removed window or a chosen one.
 */
package com.mx.garralia.baseui;

/**
 * Told by MultiWindows when the user removes a window or picks one to switch to.
 */
public interface MultiWindowListener {

    /**
     * lastOne is true when exactly one window is left.
     */
    void onWindowRemoved(int index, boolean lastOne);

    /**
     * index is the gallery position of the clicked window.
     */
    void onTabSwitched(int index);
}
