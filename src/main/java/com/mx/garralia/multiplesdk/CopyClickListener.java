/*
 * Copies a fixed string to the clipboard when a view is clicked, shows a confirmation message
 * through the owning MxWebClientView, then dismisses the dialog given at construction.
 */
package com.mx.garralia.multiplesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.mx.garralia.free.mx100000000447.R;

final class CopyClickListener implements View.OnClickListener {
	private MxWebClientView webClientView;
	private String text;
	private AlertDialog dialog;

	CopyClickListener(MxWebClientView clientView, String s, AlertDialog ad) {
		webClientView = clientView;
		text = s;
		dialog = ad;
	}

	@Override
	public final void onClick(View v) {
		// Uses the older android.text ClipboardManager, whose setText stores plain text.
		ClipboardManager clip = (ClipboardManager) webClientView.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(text);
		webClientView.showMessage(webClientView.getContext()
				.getString(R.string.copied_to_clipboard));
		dialog.dismiss();
	}
}
