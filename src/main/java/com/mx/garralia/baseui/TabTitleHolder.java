/*
 * Immutable pair of a tab title and the TabPanel it belongs to.
 */
package com.mx.garralia.baseui;

/**
 * A tab title together with the panel that shows it.
 */
final class TabTitleHolder {

    final TabPanel owner;
    final String title;

    TabTitleHolder(TabPanel owner, String title) {
        this.owner = owner;
        this.title = title;
    }
}
