package com.mx.garralia.baseui;

/**
 * The tab panel's listener on its tab widget.
 */
final class TabWidgetListener implements TabListener {

    private TabPanel tabPanel;

    TabWidgetListener(TabPanel tabPanel) {
        this.tabPanel = tabPanel;
    }
}
