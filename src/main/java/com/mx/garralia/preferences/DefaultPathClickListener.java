/*
 * Click listener for the download-path dialog button. It puts the default path string resource
 * into the text field, and the path is stored only if the user then confirms the dialog.
 */
package com.mx.garralia.preferences;

import android.view.View;
import android.widget.EditText;

import com.mx.garralia.free.mx100000000447.R;

final class DefaultPathClickListener implements View.OnClickListener {

	private EditText editText;
	private DownloaderDefaultPathPreference preference;
	
	DefaultPathClickListener(DownloaderDefaultPathPreference preference,EditText editText){
		this.preference = preference;
		this.editText = editText;
	}
	
	public final void onClick(View v) {
		this.editText.setText(R.string.default_download_path);
	}
}
