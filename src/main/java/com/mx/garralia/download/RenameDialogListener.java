/*
 * OK handler of the rename dialog for a finished download. An empty name only shows a toast.
 * Otherwise the file at oldname is renamed to directory plus the new name, and the provider row is
 * updated with the new title, hint and _data path. The row is the one at the activity's
 * selectedPosition in its shared cursor, and its ID is read through the activity's idColumn.
 */
package com.mx.garralia.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.calnovan.Logger;

import java.io.File;

final class RenameDialogListener implements DialogInterface.OnClickListener
{
    RenameDialogListener(DownloadActivity activity, EditText editText, String directory, String oldname)
    {
		this.activity = activity;
		this.editText = editText;
		this.directory = directory;
		this.oldname = oldname;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// The shared cursor must be moved to the selected row first, because the download ID below
		// is read from its current row.
		activity.cursor.moveToPosition(activity.selectedPosition);
		
		String newname = editText.getText().toString();
		if (TextUtils.isEmpty(newname))
		{
			Toast.makeText(activity, 
					activity.getResources().getString(R.string.download_file_name_empty), 
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			// directory is joined to the name without a separator, so it must already end with
			// one: "/sdcard/dl/" plus "b.txt" gives "/sdcard/dl/b.txt".
			String newPath = directory + newname;
			File oldFile = new File(oldname);
			oldFile.renameTo(new File(newPath));
			
			ContentValues values = new ContentValues();
			values.put("title", 
			        newname);
			values.put("hint", 
			        newname);
			values.put("_data", newPath);
			final ContentResolver resolver = activity.getContentResolver();
			// The ID comes from the row at selectedPosition, and the update targets the single
			// provider row at that ID.
			int downloadID = activity.cursor.getInt(activity.idColumn);
			final Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, downloadID);
			
			resolver.update(uri, values, null, null);
	
			Logger.info("my", activity.cursor.getString(activity.cursor.getColumnIndex("title")));
		}
	}
	
	private DownloadActivity activity;
	private EditText editText;
	private String directory;
	private String oldname;
}
