/*
 * Carries a web view hit test result as context menu info, so menu handlers can read what was
 * pressed.
 */
package com.mx.garralia.multiplesdk;

import android.view.ContextMenu;
import android.webkit.WebView;

public final class HitTestInfo implements ContextMenu.ContextMenuInfo {
    public WebView.HitTestResult hitTestResult;

    HitTestInfo() {
    	
    }
}
