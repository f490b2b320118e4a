/*
 * Handles a dialog click by closing the dialog, whichever button was pressed.
 */
package com.mx.garralia.download;

import android.content.DialogInterface;

/**
 * Cancel button of the download confirm dialog: nothing is enqueued.
 */
final class CancelDownloadDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
