package com.mx.garralia.bookmark;

import android.os.Bundle;

import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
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
	}

	@Override
	protected final void setupContent()
	{
		// Opened with the extra new, the activity shows only the page that adds the bookmark.
		Bundle extras = getIntent().getExtras();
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
		return new BookmarkEditView(this, data);
	}
}
