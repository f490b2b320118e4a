package com.mx.garralia.clientviews;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuView;

final class IndexListView extends BrowserClientViewListView
{
    private BrowserClientViewIndex index;

    IndexListView(BrowserClientViewIndex index, Context context)
    {
        super(context);
        this.index = index;
    }

    @Override
    public final void onContextMenuItemSelected(ContextMenuItem item, ContextMenu.ContextMenuInfo info)
    {
        AdapterView.AdapterContextMenuInfo adinfo = (AdapterView.AdapterContextMenuInfo)info;
        // The message reports the adapter position of the pressed row.
        index.showMessage((new StringBuilder()).append("you click menu item ").append(adinfo.position).toString());
    }

    @Override
    public final boolean onShowContextMenu(ContextMenuView menu, View view, ContextMenu.ContextMenuInfo menuinfo)
    {
        // Item ids 1000 and 1001 are what menu item selection receives.
        menu.add("item1-1", 1000);
        menu.add("item2-2", 1001);
        return true;
    }

    @Override
    public final void openView(String p)
    {
        String url = (new StringBuilder()).append("mx://views/").append(p).toString();
        index.showMessage(url);
        index.openInCurrentWindow(url);
    }
}
