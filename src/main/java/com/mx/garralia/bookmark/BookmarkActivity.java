/*
 * Hosts the bookmark pages inside an MxActivity. setupContent shows the list, or only the edit
 * page when the activity is opened to add one bookmark. The bottom toolbar's buttons come back
 * through onCommand, and the ids passed to addButton must match its cases.
 */
package com.mx.garralia.bookmark;

import android.os.Bundle;
import android.view.View;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.ToolBar;

/**
 * The bookmarks screen, opened from the browser's menu (also with the extras new, url and title to
 * add a bookmark).
 */
public class BookmarkActivity extends MxActivity
{
	@Override
	protected final void setupToolBar(ToolBar toolBar)
	{
		// The bottom bar: back, a new folder and a new bookmark, each handled in onCommand.
		MxToolBar bookmarkToolBar = (MxToolBar) View.inflate(this, R.layout.mx_tool_bar, null);
		// The ids 32769 to 32771 are the cases handled in onCommand.
		bookmarkToolBar.addButton(32769, R.drawable.tb_btn_return, R.drawable.tb_btn_bg, this);
		bookmarkToolBar.addButton(32770, R.drawable.tb_btn_new_folder, R.drawable.tb_btn_bg, this);
		bookmarkToolBar.addButton(32771, R.drawable.tb_btn_add, R.drawable.tb_btn_bg, this);
		setBottomView(bookmarkToolBar);
	}

	/**
	 * A new folder or bookmark goes into the folder shown, unless its page picks another.
	 */
	@Override
	public final boolean onCommand(int id, View view)
	{
		switch (id) {
			case 32769:
				finish();
				break;
			case 32770:
			case 32771:
				// Only isFolder is set, so the edit page opens empty and files the item under
				// BookmarkClientView.currentFolderId.
				Bundle data = new Bundle();
				data.putBoolean("isFolder", id == 32770);
				getPageManager().showTab(createEditView(data));
				break;
		}
		return false;
	}

	@Override
	protected final void setupContent()
	{
		// Opened with the extra new, the activity shows only the page that adds the bookmark.
		Bundle extras = getIntent().getExtras();
		// getBoolean gives false when new is absent, so a plain launch shows the list.
		if (extras != null && extras.getBoolean("new")) {
			getPageManager().showTab(createEditView(extras));
		} else {
			getPageManager().showTab(new BookmarkClientView(this));
		}
	}

	@Override
	protected final void afterSetup()
	{
	}

	final MxClientView createEditView(Bundle data)
	{
		// Both entry points build the edit page here, with their Bundle as its data.
		return new BookmarkEditView(this, data);
	}
}
