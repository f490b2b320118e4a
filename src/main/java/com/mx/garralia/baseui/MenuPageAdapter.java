/*
 * Maps each position of one menu page to an offset in MainMenu's shared items list, so every page
 * reads the same list through its own window.
 */
package com.mx.garralia.baseui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mx.braretro.MxMenuItemImpl;

/**
 * The items of one main menu page: up to 8, starting at page * 8 of the menu's items.
 */
final class MenuPageAdapter extends BaseAdapter {

    private MainMenu menu;
    private int page;

    MenuPageAdapter(MainMenu menu, int page) {
        this.menu = menu;
        this.page = page;
    }

    @Override
    public final int getCount() {
        // Example: with 19 items, page 2 gives min(8, 19 - 16) = 3, while pages 0 and 1 are full
        // at 8.
        return Math.min(8, menu.items.size() - page * 8);
    }

    @Override
    public final Object getItem(int position) {
        return menu.items.get(page * 8 + position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The menu items are themselves the views, so convertView is never reused.
        return (MxMenuItemImpl)getItem(position);
    }
}
