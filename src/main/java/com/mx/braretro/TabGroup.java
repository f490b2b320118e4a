/*
 * Keeps the back and forward history of pages for one tab in tabs, with position marking the
 * current page, and tells ActivityGroupManager which page to show through notifyTabShown. Adding a
 * page cuts off the forward history; pages cut off or cleared go to drop, which destroys browser
 * pages. saveState and restoreState write and read the pages under keys prefixed with groupId,
 * rebuilding each one by class name through the manager.
 */
package com.mx.braretro;

import android.os.Bundle;

import com.mx.garralia.BrowserTab;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One tab: a stack of pages with the current one at position. Pages after it can be gone
 * forward to until a new page is added.
 */
public final class TabGroup {

    /**
     * Receives notifyTabShown and builds restored pages.
     */
    final ActivityGroupManager manager;

    /**
     * ClientCallback pages, oldest first.
     */
    final ArrayList tabs = new ArrayList();

    /**
     * Index of the current page in tabs; -1 while empty.
     */
    int position = -1;

    /**
     * Prefix of this group's keys in a saved state; ActivityGroupManager restores it before
     * restoreState.
     */
    public String groupId = UUID.randomUUID().toString();

    public TabGroup(ActivityGroupManager manager) {
        this.manager = manager;
    }

    /**
     * The page goes after the current one, replacing any pages that followed it, and becomes
     * current. With show true it is also shown. The pages dropped are destroyed.
     */
    public final void addTab(ClientCallback tab, boolean show) {
        // Pages [A, B, C] at position 0: C then B are removed and dropped, then D is appended,
        // giving [A, D] at position 1; an empty group at -1 removes nothing.
        while (tabs.size() > position + 1) {
            drop(tabs.remove(tabs.size() - 1));
        }
        tabs.add(tab);
        position = tabs.size() - 1;
        if (show) {
            // With show false the page still becomes current, but the manager is not told.
            manager.notifyTabShown(tab);
        }
    }

    public final ClientCallback getTab() {
        // Null when position lies outside tabs, including the empty -1.
        return (position >= 0 && position < tabs.size()) ? (ClientCallback)tabs.get(position) : null;
    }

    /**
     * The live list, not a copy; changing it does not adjust position.
     */
    public final ArrayList getTabs() {
        return tabs;
    }

    public final boolean canGoBack() {
        return position > 0;
    }

    public final boolean canGoForward() {
        // False for an empty group, since -1 is not below -1.
        return position < tabs.size() - 1;
    }

    /**
     * Shows the page before the current one.
     */
    public final void goBack() {
        if (canGoBack()) {
            position--;
            manager.notifyTabShown((ClientCallback)tabs.get(position));
        }
    }

    /**
     * Drops and destroys every page; the group can take new ones afterwards.
     */
    public final void destroy() {
        for (int i = 0; i < tabs.size(); i++) {
            // Each page is dropped before the list is cleared.
            drop(tabs.get(i));
        }
        tabs.clear();
        position = -1;
    }

    /**
     * A browser page lets go of what it holds, such as its WebView, once it is dropped.
     */
    private static void drop(Object page) {
        if (page instanceof BrowserTab) {
            ((BrowserTab)page).destroy();
        }
    }

    /**
     * Each page is kept as its class name and a bundle the page fills through restoreState.
     */
    public final void saveState(Bundle state) {
        // A group g with two pages writes g_count 2, g_position, g_class0, g_data0, g_class1 and
        // g_data1.
        state.putInt(groupId + "_count", tabs.size());
        state.putInt(groupId + "_position", position);
        for (int i = 0; i < tabs.size(); i++) {
            ClientCallback tab = (ClientCallback)tabs.get(i);
            Bundle data = new Bundle();
            tab.restoreState(data);
            state.putString(groupId + "_class" + i, tab.getClass().getName());
            state.putBundle(groupId + "_data" + i, data);
        }
    }

    /**
     * Rebuilds the pages written by saveState through manager.instantiateTab and their tryRestore.
     * Returns false when a page fails or none was saved.
     */
    public final boolean restoreState(Bundle state) {
        int count = state.getInt(groupId + "_count", 0);
        for (int i = 0; i < count; i++) {
            ClientCallback tab = manager.instantiateTab(state.getString(groupId + "_class" + i));
            // An unknown class, a page that cannot be built or a failed tryRestore stops the loop;
            // pages built so far stay in tabs.
            if (tab == null || !tab.tryRestore(state.getBundle(groupId + "_data" + i))) {
                return false;
            }
            // Appended after any pages already held, so an empty group is expected.
            tabs.add(tab);
        }
        // Without a saved position the last page becomes current; with no pages that is -1.
        position = state.getInt(groupId + "_position", count - 1);
        return count > 0;
    }
}
