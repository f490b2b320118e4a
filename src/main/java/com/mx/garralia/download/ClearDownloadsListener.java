/*
 * Keeps the activity and the dialog's checkbox until the click, reads the checkbox only then, and
 * refreshes the list right after deleting.
 */
package com.mx.garralia.download;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * OK button of the clear dialog: removes every download, and the files too when the box is
 * checked.
 */
final class ClearDownloadsListener implements DialogInterface.OnClickListener
{
	ClearDownloadsListener(DownloadActivity activity, CheckBox checkbox)
	{
		this.activity = activity;
		this.checkbox = checkbox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		DownloadActivity.deleteAllDownloads(activity, checkbox.isChecked());
		// Refreshes the list at once instead of waiting for the provider's change notice.
		activity.onRefresh();
	}

	private DownloadActivity activity;
	private CheckBox checkbox;
}
