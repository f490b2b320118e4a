/*
 * Turns a tap on a main menu grid cell into a menu selection. It hides the menu, notifies the menu
 * listener and records the item id.
 */
package com.mx.garralia.baseui;

import android.view.View;
import android.widget.AdapterView;

import com.mx.garralia.statistics.StatisticsManager;
import com.mx.braretro.ContextMenuItem;

final class MenuPageItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    private MainMenu menu;
    private int pageIndex;

    MenuPageItemClickListener(MainMenu mainmenu, int i)
    {
        super();
        menu = mainmenu;
        pageIndex = i;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Each page shows eight items. For example, position 3 on page 1 maps to item 1 * 8 + 3 =
        // 11 in the menu's full item list.
        ContextMenuItem contextmenuitem = menu.items.get(pageIndex * 8 + i);
        // The menu is hidden before the listener runs, and the item is passed with null menu info.
        menu.hide();
        menu.listener.onContextMenuItemSelected(contextmenuitem, null);
        StatisticsManager.getInstance().recordWebCount(4, String.valueOf(contextmenuitem.getId()));
    }
}
