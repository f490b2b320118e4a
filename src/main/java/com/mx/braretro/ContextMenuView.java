/*
 * List-based context menu. The constructor inflates the layout, sends item clicks to
 * MenuItemClickListener and binds the inherited adapter. refreshItems fills that adapter from the
 * inherited items list, keeping only visible entries.
 */
package com.mx.braretro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mx.garralia.free.mx100000000447.R;

import java.util.Iterator;

public class ContextMenuView extends ContextMenuBase {
    private boolean visible = false;

    private Context context;

    public ContextMenuView(ViewGroup menuAnchor, MenuCallback listener, int width) {
        super(menuAnchor, listener, width);
        
        this.context = menuAnchor.getContext();

        View main = View.inflate(this.context, R.layout.context_menu_view, null);

        final ListView gridView = (ListView)main.findViewById(R.id.context_menu_grid_view);
        gridView.setOnItemClickListener(new MenuItemClickListener(this));

        setContentView(main);
        gridView.setAdapter(this.adapter);
    }

    /**
     * Empty hook for subclasses that need to attach an item to a target; MainFrameContextMenu
     * overrides it.
     */
    protected void bindMenuItem(ContextMenuItem item) {
    }

    @Override
    public final void onHide() {
    }

    /**
     * The adapter's item is itself the row view; it is sized to full width and to the
     * context_menu_item_height dimension.
     */
    @Override
    public final View getPageView(int position) {
        MxMenuItemImpl item = (MxMenuItemImpl)this.adapter.getItem(position);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            (int)this.context.getResources().getDimension(R.dimen.context_menu_item_height)));
        return item;
    }

    @Override
    public final ContextMenuItem createItem() {
        return new MxMenuItemImpl(this.context, R.layout.context_menu_item,
            R.id.context_menu_item_title, R.id.context_menu_item_icon);
    }

    @Override
    public final void refreshItems() {
        // Change notifications are paused while clearing and re-adding, so the list gets one
        // notifyDataSetChanged at the end instead of one per item.
        this.adapter.setNotifyOnChange(false);
        this.adapter.clear();
        Iterator<ContextMenuItem> iter = this.items.iterator();
        while (iter.hasNext()) {
            ContextMenuItem item = iter.next();
            if (item.isVisible()) {
                this.adapter.add(item);
            }
        }

        this.adapter.notifyDataSetChanged();
    }
}
