/*
 * Click handler with an empty body; a dialog button given it only closes the dialog, which the
 * dialog does by itself.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	private MxWebClientView webClientView;
	
	EmptyClickListener(MxWebClientView view) {
		webClientView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
