/*
 * Base for popup menus shown over an anchor's window: the constructor wraps a BackInterceptLayout
 * in a focusable PopupWindow, addItem and setItem edit the shared items list, and showAt calls the
 * subclass's refreshItems to rebuild the content before showing. Subclasses supply createItem,
 * which must return an MxMenuItemImpl because addItem and setItem cast to it. dismiss always ends
 * in onHide, so a subclass can react to every close.
 */
package com.mx.braretro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Popup menu shown over the anchor's window. Entries are kept in items; subclasses build the
 * content view from them in refreshItems, which runs each time the menu is shown.
 */
public abstract class ContextMenuBase implements ToolBar {

    /**
     * Alpha of the black that BackInterceptLayout draws over the menu.
     */
    public static int backgroundAlpha = 128;

    /**
     * The anchor's context; setItem loads icons through its resources.
     */
    protected Context context;

    public List<ContextMenuItem> items = new ArrayList<ContextMenuItem>();

    /**
     * Receives the picked entry; may be null.
     */
    public MenuCallback listener;

    protected PageAdapter adapter;

    private ViewGroup anchor;

    private BackInterceptLayout frame;

    private PopupWindow popup;

    /**
     * width is in pixels, or ViewGroup.LayoutParams.MATCH_PARENT (-1) / WRAP_CONTENT (-2).
     */
    public ContextMenuBase(ViewGroup anchor, MenuCallback listener, int width) {
        this.anchor = anchor;
        this.listener = listener;
        this.context = anchor.getContext();
        this.adapter = new PageAdapter(this);
        this.frame = new BackInterceptLayout(this, this.context);
        // Focusable so the frame gets the back and menu keys.
        this.popup = new PopupWindow(this.frame, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is also told of touches outside its window.
        this.popup.setOutsideTouchable(true);
    }

    public abstract ContextMenuItem createItem();

    public abstract void refreshItems();

    public abstract View getPageView(int position);

    /**
     * Called after the menu is dismissed.
     */
    public void onHide() {
    }

    /**
     * The frame holds only the view given last; earlier content is removed.
     */
    protected final void setContentView(View view) {
        this.frame.removeAllViews();
        this.frame.addView(view);
    }

    public final boolean isShowing() {
        return this.popup.isShowing();
    }

    protected final void showInternal(int gravity, int xOffset, int yOffset) {
        this.popup.showAtLocation(this.anchor, gravity, xOffset, yOffset);
    }

    public void showAt(int gravity, int xOffset, int yOffset) {
        // refreshItems runs even when the menu is already open, so its content is rebuilt in
        // place; gravity and offsets apply only when it was closed.
        refreshItems();
        if (!isShowing()) {
            showInternal(gravity, xOffset, yOffset);
        }
    }

    public void showAtBottom() {
        showAt(Gravity.BOTTOM, 0, 0);
    }

    /**
     * Toggles: an open menu is dismissed, a closed one is refreshed and shown at the bottom.
     */
    @Override
    public final void hide() {
        if (isShowing()) {
            dismiss();
        } else {
            showAtBottom();
        }
    }

    @Override
    public final void dismiss() {
        if (this.popup.isShowing()) {
            this.popup.dismiss();
        }
        // Runs even when nothing was showing.
        onHide();
    }

    /**
     * A new entry for the caller to fill and hand to addItem.
     */
    public final ContextMenuItem getMenu() {
        // The entry is not added to items; addItem(ContextMenuItem) does that.
        return createItem();
    }

    public final void add(String title, int id) {
        addItem(title, null, id);
    }

    @Override
    public final void addItem(CharSequence title, Drawable icon, int id) {
        // The cast needs createItem to return an MxMenuItemImpl; any other ContextMenuItem throws
        // ClassCastException here.
        MxMenuItemImpl item = (MxMenuItemImpl)createItem();
        item.set(title, icon, id);
        this.items.add(item);
    }

    @Override
    public final void addItem(ContextMenuItem item) {
        // Entries keep the order they were added in, and duplicate ids are allowed.
        this.items.add(item);
    }

    @Override
    public final void setItem(int id, int newId, int icon, String title) {
        Iterator<ContextMenuItem> iter = this.items.iterator();
        while (iter.hasNext()) {
            ContextMenuItem item = iter.next();
            // Every entry with a matching id is changed, not just the first; an id that matches
            // nothing changes nothing.
            if (item.getId() == id) {
                ((MxMenuItemImpl)item).set(title, this.context.getResources().getDrawable(icon), newId);
            }
        }
    }

    @Override
    public final void updateLayout() {
        // Re-applies the popup's state after its content changed while open.
        this.popup.update();
    }
}
