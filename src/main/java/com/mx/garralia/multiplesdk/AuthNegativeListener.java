/*
 * Handles the negative button of the HTTP authentication dialog exactly as a cancel does: the
 * challenge is cancelled, the owner's dialog reference is cleared, focus returns to the web view
 * and the loading state is refreshed.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class AuthNegativeListener implements DialogInterface.OnClickListener {
	
	private MxWebClientView owner;
	private HttpAuthHandler authHandler;
	
	AuthNegativeListener(MxWebClientView webClientView, HttpAuthHandler authenticationHandler) {
		owner = webClientView;
		authHandler = authenticationHandler;
	}

	 @Override
     public final void onClick(DialogInterface dialog, int which) {
         authHandler.cancel();
         owner.httpAuthDialog = null;
         owner.refocusWebView();
         owner.updateLoadingState();
     }

}
