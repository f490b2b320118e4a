/*
 * Submits the credentials typed into the HTTP authentication dialog. It reads both input fields,
 * stores the pair in the web view under the host and realm, and answers the pending challenge with
 * it. It then clears the owner's dialog reference and restores focus and loading state.
 */
package com.mx.garralia.multiplesdk;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

final class AuthLoginListener implements DialogInterface.OnClickListener {

	private EditText usernameInput, passwordInput;
	private String host, realm;
	private MxWebClientView owner;
	private HttpAuthHandler authHandler;

	AuthLoginListener(MxWebClientView webClientView, EditText username, EditText password, String hostName, String realmName, HttpAuthHandler authenticationHandler) {
		owner = webClientView;
		usernameInput = username;
		passwordInput = password;
		host = hostName;
		realm = realmName;
		authHandler = authenticationHandler;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
		String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Storing is skipped when the owner has no web view, but the handler still proceeds with
        // the typed credentials.
        if (owner.webView != null) {
        	 owner.webView.setHttpAuthUsernamePassword(host, realm, username, password);
        }
        authHandler.proceed(username, password);
        owner.httpAuthDialog = null;
        owner.refocusWebView();
        owner.updateLoadingState();
	}
}
