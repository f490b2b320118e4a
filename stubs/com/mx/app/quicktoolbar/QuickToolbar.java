/*
 * Stand-in for the code of the quick-toolbar add-on, another app (stubs/data/packages/quicktoolbar):
 * the bar that the browser lays over the page.
 */
package com.mx.app.quicktoolbar;

import android.content.Context;
import android.widget.LinearLayout;

public class QuickToolbar extends LinearLayout {

    public QuickToolbar(Context context) {
        super(context);
    }
}
