/*
 * Share button of the selection popup. It copies and reads the selected text, ends the selection,
 * then sends the text, the page URL and a signature string through Browser.sendString.
 */
package com.mx.garralia.selection;

import android.content.Context;
import android.provider.Browser;
import android.view.View;
import android.view.View.OnClickListener;

import com.mx.garralia.free.mx100000000447.R;

final class ShareClickListener implements OnClickListener {

	private BaseSelectionMode mode;
	private Context context;

	ShareClickListener(BaseSelectionMode mode, Context context) {
		super();
		this.mode = mode;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		mode.selecting = false;
		mode.firstTouch = true;
		mode.copySelectedText();
		// The selection is read before stopSelection ends it.
		String selected = mode.getSelectedText();
		mode.stopSelection();

		// Parts are joined with single spaces. For example, selection "foo" on page p gives "foo
		// p", then a space and the signature.
		String url = selected + " " + mode.webView.getUrl() + " " + context.getResources().getString(R.string.share_sign);
		Browser.sendString(context, url);
	}

}
