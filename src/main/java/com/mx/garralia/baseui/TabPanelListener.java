package com.mx.garralia.baseui;

/**
 * Listener for the windows of the tab panel; the multi-window popup reports to it.
 */
public interface TabPanelListener extends WindowRemoveListener {
}
