/*
 * An entry is itself a view: the constructor inflates the given layout into it and finds the title
 * and icon views by id, and set fills them and stores the command id as the view id, which
 * View.getId returns. ContextMenuBase casts the entries its createItem returns to this class.
 */
package com.mx.braretro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Menu entry drawn from a layout holding a title TextView and an icon ImageView. The entry's id is
 * its view id.
 */
public class MxMenuItemImpl extends FrameLayout implements ContextMenuItem {

	/**
	 * Menu info of the view whose context menu holds this entry; set by MenuItemBinder.
	 */
	ContextMenu.ContextMenuInfo menuInfo = null;

	private TextView titleView;

	private ImageView iconView;

	public MxMenuItemImpl(Context context, int layoutId, int titleViewId, int iconViewId) {
		super(context);
		View.inflate(context, layoutId, this);
		// Both ids must be in the layout; otherwise set fails on a null view.
		this.titleView = (TextView)findViewById(titleViewId);
		this.iconView = (ImageView)findViewById(iconViewId);
	}

	/**
	 * Fills this entry from a title string resource, an icon drawable resource and a command id.
	 */
	public final ContextMenuItem createItem(int titleId, int iconId, int id) {
		set(getContext().getText(titleId), getContext().getResources().getDrawable(iconId), id);
		// This entry is filled and returned; no new one is made.
		return this;
	}

	final void set(CharSequence title, Drawable icon, int id) {
		this.titleView.setText(title);
		this.iconView.setImageDrawable(icon);
		setId(id);
	}

	@Override
	public final boolean isVisible() {
		// INVISIBLE and GONE both count as hidden.
		return getVisibility() == View.VISIBLE;
	}
}
