/*
 * Adds no behaviour to HorizontalScrollView; it supplies the (Context, AttributeSet) constructor
 * that layout inflation needs.
 */
package com.mx.garralia.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling frame around the tab widget, inflated from tp_custom_tab_group.
 */
public class TabGroup extends HorizontalScrollView {

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
