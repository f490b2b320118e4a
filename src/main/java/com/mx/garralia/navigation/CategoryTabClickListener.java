/*
 * Handles clicks on a category tab. The tab's Integer tag is its page index; the activity's
 * slidable screen scrolls to that page and the sort adapter marks the index as selected.
 */
package com.mx.garralia.navigation;

import android.view.View;

final class CategoryTabClickListener implements View.OnClickListener {
    CategoryTabClickListener(MxAppCenterActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // A missing tag or one that is not an Integer throws here.
        int i = ((Integer)view.getTag()).intValue();
        activity.slidableScreen.scrollToPage(i, 1.0D);
        activity.sortAdapter.setSelectedIndex(i);
        // Redraws the tabs with the new selected index.
        activity.sortAdapter.notifyDataSetChanged();
    }

    private MxAppCenterActivity activity;
}
