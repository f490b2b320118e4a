/*
 * Routes context-menu requests from any descendant: it walks up to the nearest
 * ContextMenuListener, reads that view's menu info and builds a fresh MainFrameContextMenu for the
 * listener to fill. The menu shows centered only when the listener accepts and adds entries.
 */
package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

/**
 * Root view of MxActivity. It shows the context menus of the views inside it as MainFrameContextMenu
 * popups instead of the system ones.
 */
public class MxMainFrameLayout extends FrameLayout {

	public MxActivity owner;

	/**
	 * Menu info of the view whose context menu was opened last; each picked entry carries it.
	 */
	ContextMenu.ContextMenuInfo menuTarget = null;

	public MxMainFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The nearest view from originalView upward that is a ContextMenuListener fills the menu and
	 * receives the picked entry. Without one, the view gets the system's context menu, which its
	 * OnCreateContextMenuListener fills.
	 */
	@Override
	public boolean showContextMenuForChild(View originalView) {
		View view = originalView;
		while (!(view instanceof ContextMenuListener)) {
			// A parent that is not a View, as at the top of the view tree, ends the walk and falls
			// back to the system menu.
			if (!(view.getParent() instanceof View)) {
				return super.showContextMenuForChild(originalView);
			}
			view = (View)view.getParent();
		}
		ContextMenuListener listener = (ContextMenuListener)view;
		// getContextMenuInfo is protected in View; a list gives the info of the pressed row.
		try {
			menuTarget = (ContextMenu.ContextMenuInfo)ReflectionUtil.invokeMethod(View.class, view,
				"getContextMenuInfo", new Class[0], new Object[0]);
		} catch (ReflectionException e) {
			e.printStackTrace();
			// The menu still opens, with null info on every entry.
			menuTarget = null;
		}
		// A new menu for each request, so entries never carry over from the last one.
		MainFrameContextMenu menu = new MainFrameContextMenu(this, this, listener,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		if (listener.onShowContextMenu(menu, originalView, menuTarget) && !menu.items.isEmpty()) {
			menu.showAt(Gravity.CENTER, 0, 0);
			return true;
		}
		// A declined or empty menu returns false, and the system menu is not tried in that case.
		return false;
	}
}
