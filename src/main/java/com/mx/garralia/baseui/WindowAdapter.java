/*
 * Backs the multi-window gallery with the open windows' ClientCallback objects and builds a fresh
 * thumbnail view for each position.
 */
package com.mx.garralia.baseui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.ClientCallback;

/**
 * One snapshot view per open window.
 */
final class WindowAdapter extends ArrayAdapter {

    private MultiWindows windows;

    WindowAdapter(MultiWindows windows, Context context) {
        // Resource id 0 is never used, because getView builds its own views instead of inflating
        // one.
        super(context, 0);
        this.windows = windows;
    }

    /**
     * Each window is its own id, so the gallery reports a new selection when another window takes
     * the place of a removed one.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call makes a new view and takes a new snapshot through
        // setWindow.
        MultiWindowItemView itemView = new MultiWindowItemView(getContext());
        // The item is sized from the same dimensions that MultiWindowItemView doubles for its
        // crop, so the half-scale image fills it.
        itemView.setLayoutParams(new Gallery.LayoutParams(
                getContext().getResources().getDimensionPixelSize(R.dimen.multiwindow_item_width),
                getContext().getResources().getDimensionPixelSize(R.dimen.multiwindow_item_height)));
        itemView.setWindow((ClientCallback)getItem(position));
        return itemView;
    }
}
