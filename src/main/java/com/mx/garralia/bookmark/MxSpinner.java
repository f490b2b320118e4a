/*
 * A button used as a folder picker. The constructor walks the folder tree depth-first into two
 * parallel lists, ids and display titles. Each click builds a new popup ListView over the titles,
 * and choosing a row stores that folder's id in selectedId and closes the popup through
 * closePopup. The lists are built only once, so folders added later appear only in a new spinner.
 */
package com.mx.garralia.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mx.garralia.free.mx100000000447.R;

import java.util.ArrayList;

/**
 * Folder chooser of the bookmark edit page: shows the chosen folder and, when clicked, a popup list
 * of all folders (the root first, subfolders indented under their folder); a row click chooses it.
 */
final class MxSpinner extends Button implements View.OnClickListener, AdapterView.OnItemClickListener {

	// the chosen folder, 0 is the root
	long selectedId;

	/**
	 * Parallel to titles: index i in both lists is the same folder, and popup row positions equal
	 * these indexes.
	 */
	private ArrayList ids = new ArrayList();
	private ArrayList titles = new ArrayList();
	private PopupWindow popup;

	/**
	 * excludeId is a folder being edited: it can't go into itself or its subfolders, so they are
	 * left out.
	 */
	MxSpinner(Context context, long selectedId, long excludeId) {
		super(context);
		ids.add(Long.valueOf(0));
		titles.add(context.getString(R.string.menu_bookmarks));
		addFolders(0, "    ", excludeId);
		// a folder that is gone falls back to the root
		select(Math.max(ids.indexOf(Long.valueOf(selectedId)), 0));
		setOnClickListener(this);
	}

	/**
	 * Works depth-first, so each subfolder lands right after its parent. The indent grows by four
	 * spaces a level, e.g. a folder two levels down gets eight spaces.
	 */
	private void addFolders(long parent, String indent, long excludeId) {
		Cursor cursor = BookmarkDb.queryChildFolders(parent);
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				// Skipping excludeId here also skips the recursion into it, which is what leaves
				// out its whole subtree.
				if (id != excludeId) {
					ids.add(Long.valueOf(id));
					titles.add(indent + cursor.getString(cursor.getColumnIndexOrThrow("title")));
					// Recurses while this level's cursor is still open, so one cursor per tree
					// level is open at a time.
					addFolders(id, indent + "    ", excludeId);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void select(int index) {
		selectedId = ((Long) ids.get(index)).longValue();
		// trim removes the indentation for the button label, while the popup rows keep it.
		setText(((String) titles.get(index)).trim());
	}

	@Override
	public final void onClick(View v) {
		ListView list = new ListView(getContext());
		// The adapter wraps the titles list itself, so a clicked position indexes ids directly.
		list.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
		SpinnerPopupLayout layout = new SpinnerPopupLayout(this, getContext());
		layout.addView(list);
		// The popup matches the button's width and takes its content's height; a new popup is made
		// on each click.
		popup = new PopupWindow(layout, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.showAsDropDown(this);
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		select(position);
		closePopup(this);
	}

	/**
	 * popup is set only in onClick, so this must not run before the first click.
	 */
	static void closePopup(MxSpinner spinner) {
		spinner.popup.dismiss();
	}
}
