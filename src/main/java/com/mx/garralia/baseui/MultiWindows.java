/*
 * Shows a set of windows as a Gallery inside a focusable, full-width popup anchored to the bottom
 * of a parent view. Windows and their titles are added side by side to the adapter and the titles
 * list, the popup opens only when at least one window is present, and dismiss empties both lists.
 * Removal is reported to a MultiWindowListener together with whether a single window remains.
 */
package com.mx.garralia.baseui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.PopupWindow;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.ClientCallback;

import java.util.ArrayList;

public final class MultiWindows
{
    MultiWindowListener listener;
    /**
     * Parallel to the adapter: entry i holds the title of adapter item i.
     */
    ArrayList titles = new ArrayList();
    WindowAdapter adapter;
    private Context context;
    private ViewGroup parent;
    private View contentView;
    private Gallery gallery;
    private PopupContainer container;
    private PopupWindow popup;

    /**
     * The flag passed to the listener is true when exactly one window is left after removal; for
     * example, removing one of two windows reports true.
     */
    static void removeWindow(MultiWindows windows, int index)
    {
        windows.adapter.remove(windows.adapter.getItem(index));
        if (windows.listener != null)
        {
            windows.listener.onWindowRemoved(index, windows.adapter.getCount() == 1);
            // The bounds check keeps titles.remove from throwing when the index is negative or
            // past the end.
            if ((windows.titles != null) && (windows.titles.size() > index) && (index >= 0))
                windows.titles.remove(index);
        }
    }

    public MultiWindows(ViewGroup parent, int height)
    {
        this.context = parent.getContext();
        this.contentView = View.inflate(this.context, R.layout.multiwindow, null);
        this.parent = parent;
        this.container = new PopupContainer(this, this.context);
        // Focusable popup, full width and the given height.
        this.popup = new PopupWindow(this.container, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        this.gallery = ((Gallery)this.contentView.findViewById(R.id.gallery));
        this.adapter = new WindowAdapter(this, this.context);
        this.gallery.setAdapter(this.adapter);
        this.gallery.setOnItemSelectedListener(new WindowSelectedListener(this));
        this.gallery.setOnItemClickListener(new WindowClickListener(this));
        this.container.removeAllViews();
        this.container.addView(this.contentView);
    }

    public final void dismiss()
    {
        // Clearing happens only when the popup was showing, so windows added to a hidden popup are
        // kept.
        if (this.popup.isShowing())
        {
            this.popup.dismiss();
            this.adapter.clear();
            this.titles.clear();
        }
    }

    public final void select(int index)
    {
        if (this.gallery != null)
            this.gallery.setSelection(index, true);
    }

    public final void setListener(MultiWindowListener listener)
    {
        this.listener = listener;
    }

    public final void addWindow(ClientCallback window, String title)
    {
        this.adapter.add(window);
        this.titles.add(title);
    }

    public final void show()
    {
        // Nothing is shown for an empty adapter; notifyDataSetChanged makes the gallery show
        // windows added since the last showing.
        if ((this.adapter.getCount() > 0) && (!this.popup.isShowing()))
        {
            this.adapter.notifyDataSetChanged();
            this.popup.showAtLocation(this.parent, Gravity.BOTTOM, 0, 0);
        }
    }
}
