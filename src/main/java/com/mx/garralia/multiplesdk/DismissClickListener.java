/*
 * Closes the dialog whose button was pressed, with no other effect on the owner view.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	private MxWebClientView owner;
	
	DismissClickListener(MxWebClientView webClientView) {
		owner = webClientView;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
