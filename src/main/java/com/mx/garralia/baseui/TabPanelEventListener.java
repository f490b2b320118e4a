/*
 * Callbacks from the tab panel: new-tab and long-press events, plus TabWidget's selection and
 * removal events.
 */
package com.mx.garralia.baseui;

/**
 * Events of the tab panel, handed to the listener set with TabPanel.setEventListener.
 */
public interface TabPanelEventListener {

    /**
     * The new-tab panel or its button was clicked.
     */
    void onNewTabClicked();

    /**
     * The selected tab was long-pressed.
     */
    void onTabLongClicked();

    /**
     * Returning false keeps the tab at index.
     */
    boolean onTabRemoving(int index);

    /**
     * index is the child position in TabWidget of the newly selected tab.
     */
    void onTabSelected(int index);
}
