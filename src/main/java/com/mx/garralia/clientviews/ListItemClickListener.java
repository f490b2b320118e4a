/*
 * Opens the view for a tapped row by passing the full class name at that position in the list
 * view's classes list to openView.
 */
package com.mx.garralia.clientviews;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    private BrowserClientViewListView listView;

    ListItemClickListener(BrowserClientViewListView settings)
    {
        listView = settings;
    }

    @Override
    public final void onItemClick(AdapterView adView, View view, int position, long id)
    {
        // The position indexes classes directly, so the list must show classes in that same order.
        String name = ((Class)listView.classes.get(position)).getName();
        listView.openView(name);
    }
}
