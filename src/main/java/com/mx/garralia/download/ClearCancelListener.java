/*
 * Closes the clear dialog and nothing more; the activity passed to the constructor is not kept.
 */
package com.mx.garralia.download;

import android.content.DialogInterface;

/**
 * Cancel button of the clear dialog: nothing is removed.
 */
final class ClearCancelListener implements DialogInterface.OnClickListener
{
	ClearCancelListener(DownloadActivity activity)
	{
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
