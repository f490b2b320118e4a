/*
 * Defers tab selection through the message queue of the thread that created the handler, so it
 * runs after the current call returns.
 */
package com.mx.garralia.baseui;

import android.os.Handler;
import android.os.Message;

/**
 * Selects a newly added tab once addTab has returned (what 256, arg1 = tab index).
 */
final class TabPanelHandler extends Handler {

    private TabPanel tabPanel;

    TabPanelHandler(TabPanel tabPanel) {
        this.tabPanel = tabPanel;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 256:
            // arg1 is handed on as the tab index; other message codes do nothing.
            tabPanel.selectTab(msg.arg1);
            break;
        default:
            break;
        }
    }
}
