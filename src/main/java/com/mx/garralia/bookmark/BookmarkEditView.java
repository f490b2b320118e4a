/*
 * Shows title, url and parent-folder fields for one bookmark or folder and saves them on OK. The
 * Bundle decides the mode: isFolder hides the url, edit turns the save into an update, and parent,
 * or else the list's current folder, preselects the spinner.
 */
package com.mx.garralia.bookmark;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.MxClientView;

/**
 * The page that adds a bookmark (data holds new, url and title) or a folder (isFolder), or edits a
 * bookmark or folder (data holds edit, _id, title, parent and url, or isFolder). OK writes it to
 * BookmarkDb and goes back, or closes the activity when it was opened for this page alone.
 */
final class BookmarkEditView extends MxClientView implements View.OnClickListener {

	private Bundle data;
	private EditText title;
	private EditText url;
	private MxSpinner folder;

	BookmarkEditView(BookmarkActivity activity, Bundle data) {
		super(activity);
		this.data = data;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		title = new EditText(activity);
		title.setText(data.getCharSequence("title"));
		layout.addView(title);
		url = new EditText(activity);
		url.setText(data.getCharSequence("url"));
		// folders don't have url
		if (data.getBoolean("isFolder")) {
			url.setVisibility(View.GONE);
		}
		layout.addView(url);
		// The second value is the folder's own _id for folders, 0 when adding one because _id is
		// absent, and -1 for bookmarks.
		folder = new MxSpinner(activity, data.getLong("parent", BookmarkClientView.currentFolderId),
				data.getBoolean("isFolder") ? data.getLong("_id") : -1);
		layout.addView(folder);
		Button ok = new Button(activity);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(this);
		layout.addView(ok);
		setContent(layout);
	}

	@Override
	public final void onClick(View v) {
		// Both fields are trimmed, so input of only spaces counts as empty.
		String titleText = title.getText().toString().trim();
		String urlText = url.getText().toString().trim();
		if (titleText.length() == 0) {
			showMessage(getContext().getString(R.string.bm_error_title_empty));
			return;
		}
		// A folder needs no url; its hidden field is read but not required.
		if (!data.getBoolean("isFolder") && urlText.length() == 0) {
			showMessage(getContext().getString(R.string.bm_error_url_empty));
			return;
		}
		if (data.getBoolean("edit")) {
			// an unchanged folder keeps the item's position
			Long parent = folder.selectedId == data.getLong("parent") ? null : Long.valueOf(folder.selectedId);
			BookmarkDb.updateBookmark(data.getLong("_id"), parent, titleText, urlText);
		} else if (data.getBoolean("isFolder")) {
			BookmarkDb.addFolder(titleText, folder.selectedId);
		} else {
			BookmarkDb.addBookmark(titleText, urlText, folder.selectedId);
		}
		if (canGoBack()) {
			reload();
		} else {
			getActivity().finish();
		}
	}
}
