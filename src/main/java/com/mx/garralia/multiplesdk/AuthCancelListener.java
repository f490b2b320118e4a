/*
 * Handles cancellation of the HTTP authentication dialog: it refuses the pending challenge on the
 * handler, clears the owner's dialog reference, then returns focus to the web view and refreshes
 * its loading state.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class AuthCancelListener implements DialogInterface.OnCancelListener {
	
	private MxWebClientView owner;
	private HttpAuthHandler authHandler;
	
	AuthCancelListener(MxWebClientView webClientView, HttpAuthHandler authenticationHandler) {
		owner = webClientView;
		authHandler = authenticationHandler;
	}

	 @Override
     public final void onCancel(DialogInterface dialog) {
         authHandler.cancel();
         owner.httpAuthDialog = null;
         owner.refocusWebView();
         owner.updateLoadingState();
     }

}
