/*
 * Text field preference for the download folder. Its dialog gets an extra button under the edit
 * box, and through DefaultPathClickListener that button refills the field with the default path
 * resource.
 */
package com.mx.garralia.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mx.garralia.free.mx100000000447.R;

public class DownloaderDefaultPathPreference extends EditTextPreference{

	public DownloaderDefaultPathPreference(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DownloaderDefaultPathPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloaderDefaultPathPreference(Context context) {
		super(context);
	}
	
	@Override 
	protected void onDialogClosed(boolean positiveResult) {
		// Only delegates, so confirmed text is stored exactly as typed, with none of the
		// normalisation DefaultHomePagePreference applies.
		super.onDialogClosed(positiveResult);
	}
	

	@Override
	protected void onAddEditTextToDialogView(View dialogView,
			EditText editText) {
		super.onAddEditTextToDialogView(dialogView, editText);
		// The button is appended to the EditText's parent at wrap-content size, after the field,
		// and that parent is centred when it is a LinearLayout.
		ViewGroup container = (ViewGroup) editText.getParent();
		Context context = getContext();
		Button button = new Button(context);
		button.setText(R.string.pref_default_download_path_btn);
		button.setOnClickListener(new DefaultPathClickListener(this,editText));
		if (container instanceof LinearLayout) {
			((LinearLayout) container).setGravity(Gravity.CENTER);
		}
		container.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
