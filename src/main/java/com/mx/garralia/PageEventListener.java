package com.mx.garralia;

import com.mx.garralia.baseui.TabPanelEventListener;

/**
 * The tab panel's events as the browser activity receives them.
 */
public interface PageEventListener extends TabPanelEventListener
{
}
