/*
 * Shows the rows of DownloadStatus.CONTENT_URI in a list with a bottom toolbar, and acts on those
 * rows. createPageView runs the managed query, stores the column indexes and wires the adapter and
 * listeners. refreshList requeries that one shared cursor, works out whether any download is
 * active and sets the toolbar button states from that. Toolbar codes reach onCommand, which opens
 * or closes the new-task panel, clears the list through a dialog or toggles all downloads; the
 * context menu acts on the row saved in selectedPosition. Most methods move or read the shared
 * cursor, so the row a method sees depends on the calls made before it.
 */
package com.mx.garralia.download;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.SkinResource;
import com.mx.braretro.ToolBar;
import com.mx.calnovan.Logger;

import java.io.File;

/**
 * Lists the rows of DownloadStatus.CONTENT_URI. The toolbar codes 32769 to 32779 are dispatched in
 * onCommand.
 */
public class DownloadActivity extends MxActivity {
	/**
	 * Set in createPageView, which also hands this activity to the list through setActivity.
	 */
	private DownloadsListView listView;// The download list
	private DownloadAdapter adapter;// The adapter for hosting
																		// downloads' info
	private MxToolBar downloadToolBar;// The default tool bar
	/**
	 * Set by the managed query in createPageView, newest _id first. The list, the toolbar handlers
	 * and the menu handlers all share it, and their loops leave it on different rows.
	 */
	public Cursor cursor;

	/**
	 * Set by refreshList when some row has status 192 and control 0. toggleAllDownloads uses it to
	 * pick which branch runs.
	 */
	private boolean hasActiveDownload = false;
	/**
	 * True while the new-task panel is open. While it is set, refreshList leaves buttons 3 and 4
	 * alone.
	 */
	private boolean inNewTaskMode = false;

	/**
	 * Removes every download in the list, optionally deleting the downloaded
	 * files as well.
	 */
	static void deleteAllDownloads(DownloadActivity activity, Boolean deleteFiles) {
		// Walks every row from the first; on an empty cursor moveToFirst fails and nothing
		// happens. For each row it may delete the file named in _data, then cancels the
		// notification and deletes the provider row.
		if (activity.cursor.moveToFirst()) {
			while (!activity.cursor.isAfterLast()) {
				if (deleteFiles) {
					// A null _data means no file path is recorded, so only the row and its
					// notification go.
					String filename = activity.cursor.getString(activity.cursor.getColumnIndex("_data"));
					if (filename != null) {
						File f = new File(filename);
						if (f.exists()) {
							f.delete();
						}
					}
				}
				int id = activity.cursor.getInt(activity.cursor.getColumnIndex("_id"));
				// The row _id is also used as the notification id.
				activity.notifier.notificationManager.cancel(id);
				activity.getContentResolver().delete(
						ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, activity.cursor.getInt(activity.idColumn)), null, null);
				activity.cursor.moveToNext();
			}
		}
	}

	@Override
	protected final void afterSetup() {
	}

	@Override
	protected final void setupToolBar(ToolBar toolBar) {
	}

	@Override
	protected final void setupContent() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.top_panel, null);
		TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText(getText(R.string.downloader_top_panel_title).toString());
		setTopView(view);

		DownloadsPage page = new DownloadsPage(this, this);
		getPageManager().showTab(page);

		// setButtonState takes positions in the order the buttons are added, counting from 0: 3 is
		// the 32771 toggle, 4 the last clear button and 5 the new-task button. Reordering these
		// calls changes what each position means.
		downloadToolBar = (MxToolBar) View.inflate(this, R.layout.mx_tool_bar, null);
		// Each code added here is handled in onCommand.
		downloadToolBar.addButton(32769, R.drawable.tb_btn_return, R.drawable.tb_btn_bg, this);
		downloadToolBar.addButton(32770, R.drawable.tb_btn_clean, R.drawable.tb_btn_bg, this);
		downloadToolBar.addButton(32770, R.drawable.tb_btn_clean, R.drawable.tb_btn_bg, this);
		downloadToolBar.addButton(32771, R.drawable.c_menu_download_start, R.drawable.tb_btn_bg, this);
		downloadToolBar.addButton(32770, R.drawable.tb_btn_clean, R.drawable.tb_btn_bg, this);
		downloadToolBar.addButton(32772, R.drawable.tb_btn_new_task, R.drawable.tb_btn_bg, this);
		// Positions 1 to 3 start in state 0. The refreshList call below then sets 3 and 4 from the
		// row count.
		downloadToolBar.setButtonState(1, 0);
		downloadToolBar.setButtonState(2, 0);
		downloadToolBar.setButtonState(3, 0);
		setBottomView(downloadToolBar);
		// Needs cursor and adapter, which createPageView sets.
		refreshList();
	}

	@Override
	public final boolean onCommand(int id, View sender) {
		// Every path returns false. Codes not listed fall to default and do nothing.
		switch (id) {
			case 32769 :
				hideNewTaskPanel();
				break;
			case 32770 :
				// With an empty list no dialog appears. The checkbox is passed to
				// ClearDownloadsListener together with this activity.
				if (cursor.getCount() != 0) {
					CheckBox checkbox = new CheckBox(this);
					checkbox.setText(R.string.download_delete_file);
					checkbox.setChecked(false);
					checkbox.setWidth(260);
					new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.downloader_btn_bottom_button).setView(checkbox).setPositiveButton(
							R.string.ok, new ClearDownloadsListener(this, checkbox)).setNegativeButton(R.string.cancel,
							new ClearCancelListener(this)).create().show();
				}
				break;
			// Opens the file at the cursor's current row.
			case 32811 :
				this.openDownloadedFile();
				break;
			case 32771 :
				toggleAllDownloads();
				break;
			case 32772 :
				// The panel's cancel and confirm views are bound to codes 32778 and 32779, so
				// their clicks come back into this method. The flag is set before
				// updateToolBarButtons so a refresh cannot re-enable buttons 3 and 4.
				NewTaskPage panel = new NewTaskPage(this, this, this);
				getPageManager().showTab(panel);
				bindClick(R.id.downloader_new_task_cancel, findViewById(R.id.downloader_new_task_cancel), 32778, this);
				bindClick(R.id.downloader_new_task_confirm, findViewById(R.id.downloader_new_task_confirm), 32779, this);
				inNewTaskMode = true;
				updateToolBarButtons(true);
				break;
			case 32778 :
				inNewTaskMode = false;
				hideNewTaskPanel();
				break;
			case 32779 :
				inNewTaskMode = false;
				String url = ((EditText) findViewById(R.id.downloader_url_edit)).getText().toString();
				if (url.length() > "http://".length() && URLUtil.isNetworkUrl(url)) {
					// The keyboard is hidden while the edit field still exists, before the panel
					// is torn down.
					InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(((EditText) findViewById(R.id.downloader_url_edit)).getWindowToken(), 0);
					hideNewTaskPanel();
					try {
						// Headers are fetched on a separate thread. If creating or starting it
						// throws, the URL is logged and the panel stays closed.
						new HeaderFetchThread(this, url).start();
					} catch (Exception e) {
						Logger.error("DownloadActivity", "url=" + url );
						e.printStackTrace();
					}
				} else {
					// On a rejected URL the panel stays open so the text can be corrected.
					Toast.makeText(this, this.getResources().getString(R.string.downloader_bad_url), Toast.LENGTH_SHORT).show();
				}
				break;
			default :
				break;
		}
		return false;
	}

	/**
	 * If the current tab can go back it is reloaded; otherwise the activity finishes. The 32769
	 * return button also comes here. In both cases button 5 is restored and the list refreshed, so
	 * buttons 3 and 4 follow the row count.
	 */
	private void hideNewTaskPanel() {
		if (getPageManager().getCurrentTab().canGoBack()) {
			getPageManager().getCurrentTab().reload();
		} else {
			finish();
		}
		inNewTaskMode = false;
		updateToolBarButtons(false);
		refreshList();
	}

	/**
	 * Builds the list page and runs the query. Column indexes are looked up only here. If the
	 * launching intent carries a data URI, ContentUris.parseId takes the id from its last path
	 * segment and locateDownload selects that row.
	 */
	public final ViewGroup createPageView() {
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.browser_downloads_page, null);
		BrowserUtil.applyBackground(SkinResource.getInstance().getDefaultResources(), SkinResource.getInstance().getDefaultBackgroundId(), linearLayout);
		listView = (DownloadsListView) linearLayout.findViewById(R.id.downloader_list);
		TextView emptyView = (TextView) linearLayout.findViewById(R.id.downloader_empty);
		listView.setEmptyView(emptyView);
		listView.setActivity(this);
		// The projection must name every column read later by getColumnIndex, such as control,
		// mimetype and visibility, or those lookups get -1.
		cursor = managedQuery(DownloadStatus.CONTENT_URI, new String[]{"_id",
				"title", "status", "total_bytes", "current_bytes", "_data",
				"description", "mimetype", "lastmod", "visibility", "control",
				"supportrange", "last_second_total_bytes"}, null, null, "_id desc");
		// With a null cursor the adapter and listeners are not wired, and the page is returned
		// empty.
		if (cursor != null) {
			statusColumn = cursor.getColumnIndexOrThrow("status");
			idColumn = cursor.getColumnIndexOrThrow("_id");
			titleColumn = cursor.getColumnIndexOrThrow("title");
			adapter = new DownloadAdapter(this, cursor);
			listView.setAdapter(adapter);
			listView.setOnCreateContextMenuListener(this);
			listView.setOnItemClickListener(new OpenDownloadListener(this));
			Intent intent = getIntent();
			if (intent != null && intent.getData() != null) {
				int position = locateDownload(ContentUris.parseId(intent.getData()));
				if (position >= 0) {
					listView.setSelection(position);
				}
			}
		}
		return linearLayout;
	}

	/**
	 * Scans from the first row for a matching _id and returns its position, or -1. The cursor is
	 * left on the match, or after the last row when there is none.
	 */
	final int locateDownload(long id) {
		int position = -1;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if (id == cursor.getLong(idColumn)) {
				position = cursor.getPosition();
				break;
			}
			cursor.moveToNext();
		}
		// This is false only when the loop broke on a match, so only a found row can raise a
		// dialog.
		if (!cursor.isAfterLast()) {
			int status = cursor.getInt(statusColumn);
			if (DownloadStatus.isError(status)) {
				// Status 492 gets a dialog naming the file, with an empty title replaced by a
				// placeholder, and a retry button for this id. Other error statuses get the
				// message from DownloadAdapter.getStatusMessage.
				if (status == 492) {
					String filename = cursor.getString(titleColumn);
					if (filename == null || filename.length() == 0) {
						filename = getString(R.string.download_unknown_filename);
					}
					String msg = getString(R.string.download_file_error_dlg_msg, filename);
					new AlertDialog.Builder(this).setTitle(R.string.download_file_error_dlg_title)
							.setIcon(android.R.drawable.ic_popup_disk_full).setMessage(msg)
							.setPositiveButton(R.string.ok, null)
							.setNegativeButton(R.string.retry, new RetryDownloadListener(this, id)).show();
				} else {
					new AlertDialog.Builder(this).setTitle(R.string.download_failed_generic_dlg_title)
							.setIcon(R.drawable.ic_dialog_browser_security_bad).setMessage(DownloadAdapter.getStatusMessage(status))
							.setPositiveButton(R.string.ok, null).show();
				}
			}
		}
		return position;
	}

	/**
	 * Row position saved when the context menu opens. Menu actions move the cursor back to it,
	 * because other code may move the cursor in between.
	 */
	int selectedPosition;

	/**
	 * Removes only the file on disk; the provider row stays. Nothing happens if _data is null or
	 * the file is missing.
	 */
	final void deleteCurrentFile() {
		cursor.moveToPosition(selectedPosition);
		String filename = cursor.getString(cursor.getColumnIndex("_data"));
		if (filename != null) {
			File f = new File(filename);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * Reads the cursor's current row, so the caller must position it first. A path with no scheme,
	 * such as /sdcard/a.pdf, becomes a file: URI. text/html is sent to MxBrowserActivity rather
	 * than to any viewer. If no activity can take the intent, a dialog says so.
	 */
	public final void openDownloadedFile() {
		int columnIndex = cursor.getColumnIndexOrThrow("_data");
		String filepath = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndexOrThrow("mimetype");
		String contentType = cursor.getString(columnIndex);
		Uri path = Uri.parse(filepath);
		if (path.getScheme() == null) {
			path = Uri.fromFile(new File(filepath));
		}
		Intent activityIntent = new Intent(Intent.ACTION_VIEW);
		activityIntent.setDataAndType(path, contentType);
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if ("text/html".equals(contentType)) {
			activityIntent.setClass(getApplicationContext(), MxBrowserActivity.class);
		}
		try {
			startActivity(activityIntent);
		} catch (ActivityNotFoundException ex) {
			new AlertDialog.Builder(this).setTitle(R.string.download_failed_generic_dlg_title)
					.setIcon(R.drawable.ic_dialog_browser_security_bad).setMessage(
							R.string.download_no_application).setPositiveButton(R.string.ok, null).show();
		}
	}

	/**
	 * Reads the current row. When its status counts as completed and its visibility is 1 or 3, it
	 * writes visibility 0 to that row.
	 */
	public final void markVisible() {
		int status = cursor.getInt(statusColumn);
		int visibility = cursor.getColumnIndexOrThrow("visibility");
		visibility = cursor.getInt(visibility);
		if (DownloadStatus.isCompleted(status) && (visibility == 1 || visibility == 3)) {
			ContentValues values = new ContentValues();
			values.put("visibility", Integer.valueOf(0));
			getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI,
							cursor.getLong(idColumn)), values, null, null);
		}
	}

	/**
	 * The row menu of the list: rename and delete the file once the download has one, and restart.
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Kept because the menu choice arrives later, after other code may have moved the cursor.
		selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		cursor.moveToPosition(selectedPosition);
		if (cursor.getString(cursor.getColumnIndex("_data")) != null) {
			menu.add(0, R.string.download_menu_rename, 0, R.string.download_menu_rename);
			menu.add(0, R.string.download_menu_delete_file, 0, R.string.download_menu_delete_file);
		}
		menu.add(0, R.string.download_menu_restart, 0, R.string.download_menu_restart);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Item ids are the same string resource ids used as titles, so they match directly here.
		cursor.moveToPosition(selectedPosition);
		switch (item.getItemId()) {
			case R.string.download_menu_rename :
				String path = cursor.getString(cursor.getColumnIndex("_data"));
				EditText name = new EditText(this);
				name.setText(cursor.getString(titleColumn));
				// Rename is offered only when _data is non-null, so path is set. The listener gets
				// the parent folder with a trailing slash plus the old path: /sdcard/dl/a.txt
				// gives /sdcard/dl/.
				new AlertDialog.Builder(this).setTitle(R.string.download_menu_rename).setView(name)
						.setPositiveButton(R.string.ok, new RenameDialogListener(this, name, new File(path).getParent() + "/", path))
						.setNegativeButton(R.string.cancel, null).show();
				break;
			case R.string.download_menu_delete_file :
				deleteCurrentFile();
				break;
			case R.string.download_menu_restart :
				restartDownload();
				break;
			default :
				return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Restarts the selected download from the beginning.
	 */
	final void restartDownload() {
		// deleteCurrentFile moves the cursor to selectedPosition, so the id read below belongs to
		// the selected row. That row is then reset to current_bytes 0, status 190 and control 0.
		deleteCurrentFile();
		ContentValues values = new ContentValues();
		values.put("current_bytes", Integer.valueOf(0));
		values.put("status", Integer.valueOf(190));
		values.put("control", Integer.valueOf(0));
		getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, cursor.getInt(idColumn)), values, null, null);
	}

	public final void onRefresh() {
		// paused is inherited. While it is set, refresh requests are dropped.
		if (!paused) {
			refreshList();
		}
	}

	/** The column index for the title */
	private int titleColumn;

	/** The column index for the _id */
	int idColumn;

	/** The column index for the download status */
	int statusColumn;

	/**
	 * Fetched at the end of each refreshList. deleteAllDownloads cancels notifications through it.
	 */
	DownloadNotifier notifier;

	/**
	 * Requeries and redraws, then scans from the first row until one has status 192 and control 0.
	 * That row sets hasActiveDownload, and the cursor is left on it or past the end.
	 */
	private void refreshList() {
		hasActiveDownload = false;
		cursor.requery();
		adapter.notifyDataSetChanged();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					if (192 == cursor.getInt(cursor.getColumnIndex("status"))) {
						if (cursor.getInt(cursor.getColumnIndex("control")) == 0) {
							hasActiveDownload = true;
							break;
						}
					}
					cursor.moveToNext();
				}
			}
		}
		// State 0 for an empty list and 1 otherwise, but only outside the new-task panel: the clear
		// button (4) and pause/resume all (3).
		if (!inNewTaskMode) {
			if (cursor != null && cursor.getCount() == 0) {
				downloadToolBar.setButtonState(4, 0);
				downloadToolBar.setButtonState(3, 0);
			} else {
				downloadToolBar.setButtonState(4, 1);
				downloadToolBar.setButtonState(3, 1);
			}
		}
		notifier = DownloadNotifier.getInstance(this);
	}

	/**
	 * Entering the panel sets buttons 3, 4 and 5 to state 0. Leaving restores only 5, and
	 * refreshList then sets 3 and 4.
	 */
	private void updateToolBarButtons(boolean inNewTaskMode) {
		if (inNewTaskMode) {
			downloadToolBar.setButtonState(3, 0);
			downloadToolBar.setButtonState(4, 0);
			downloadToolBar.setButtonState(5, 0);
		} else {
			downloadToolBar.setButtonState(5, 1);
		}
	}

	/**
	 * The branch follows hasActiveDownload as of the last refreshList, not a new scan. When it is
	 * set, every status-192 row gets control 1. Otherwise every row whose status is neither 200
	 * nor 192 gets control 0.
	 */
	private void toggleAllDownloads() {
		if (hasActiveDownload) {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						if (192 == cursor.getInt(cursor.getColumnIndex("status"))) {
							DownloadManagerHelper.setControl(this, cursor.getInt(cursor.getColumnIndex("_id")),
									1);
						}
						cursor.moveToNext();
					}
				}
			}
		} else {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						if (200 != cursor.getInt(cursor.getColumnIndex("status"))) {
							if (192 != cursor.getInt(cursor.getColumnIndex("status"))) {
								DownloadManagerHelper.setControl(this, cursor.getInt(idColumn), 0);
							}
						}
						cursor.moveToNext();
					}
				}
			}
		}
	}
}
