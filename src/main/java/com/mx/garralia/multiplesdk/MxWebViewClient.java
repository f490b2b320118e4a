/*
 * WebViewClient for one MxWebClientView. It forwards page start, finish, history and URL override
 * events to the view's tab event listener, and handles HTTP auth, SSL errors and form resubmission
 * with dialogs whose listeners keep a reference to this client. Views that are not active get no
 * dialogs: their auth and SSL requests are cancelled and resubmissions refused.
 */
package com.mx.garralia.multiplesdk;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.cyvonor.DeviceInfoScript;
import com.mx.calnovan.Logger;

class MxWebViewClient extends WebViewClient {
	/**
	 * Pending replies for the form-resubmission dialog; a non-null mDontResend means that dialog
	 * is open, and its listeners null both once either is sent.
	 */
	Message mDontResend;
	Message mResend;
	
	final MxWebClientView webClientView;

	MxWebViewClient(MxWebClientView wvc) {
		webClientView = wvc;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.info("MxWebClientView", "shouldOverrideUrlLoading :" + url);
		// Until a page has finished loading once, every URL, including redirects during the first
		// load, stays in this WebView; pageLoaded is set in onPageFinished.
		if (!webClientView.pageLoaded) {
			Logger.info("clientView", " use exist view redirect :" + url);
			return false;
		} else {
			// about: URLs always load in place; other URLs go to the tab event listener, and a
			// true result stops this WebView from loading them.
			if (url.startsWith("about:")) {
				return false;
			} else {
				return webClientView.getTabEventListener().shouldOverrideUrl(
						webClientView, url);
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Per-page state is reset before the tab listener hears of the new URL; a page starting
		// while the view is not active is reported as loading in the background.
		webClientView.resetForNewPage();

		boolean inBackground = !webClientView.isActive();
		Logger.info("clientView", "page load start current view:" + webClientView.toString());
		url = MxWebClientView.cleanUrl(url);
		webClientView.getTabEventListener().onUrlLoaded(url, favicon, inBackground);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		webClientView.showNormalTitle();
		webClientView.pageLoaded = true;
		Logger.info("clientView", "=======page finish===: " + view.copyBackForwardList().getSize() + " WebView" +
				webClientView.webView.toString());
		boolean isFromBookmark = !webClientView.isActive();
		// On pages under the feedback URL, a script from DeviceInfoScript is loaded into the
		// finished page.
		if (url.startsWith(AppConfig.feedbackUrl)) {
		    view.loadUrl(DeviceInfoScript.getInstance(webClientView.getActivity()).getScript());
		}
		url = MxWebClientView.cleanUrl(url);
		webClientView.getTabEventListener().onLoadFinished(isFromBookmark);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		url = MxWebClientView.cleanUrl(url);
		webClientView.getTabEventListener().onVisitedHistoryUpdated(webClientView);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
			String realm) {
		String username = null;
		String password = null;

		// Saved credentials are looked up only when the handler allows reuse, and used only if
		// they come back as a two-element array.
		boolean reuseHttpAuthUsernamePassword = handler
				.useHttpAuthUsernamePassword();

		if (reuseHttpAuthUsernamePassword && view != null) {
			String[] credentials = view.getHttpAuthUsernamePassword(host,
					realm);
			if (credentials != null && credentials.length == 2) {
				username = credentials[0];
				password = credentials[1];
			}
		}

		if (username != null && password != null) {
			handler.proceed(username, password);
		} else {
			// Without saved credentials only the active view shows the auth dialog; an inactive
			// one cancels the request at once.
			if (webClientView.isActive()) {
				webClientView.showHttpAuthDialog(handler, host, realm, null,
						null, null, 0);
			} else {
				handler.cancel();
			}
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (!webClientView.isActive()) {
			handler.cancel();
			return;
		}
		if (PreferenceManager2.getInstance().shouldShowSslWarning()) {
			LayoutInflater factory = LayoutInflater.from(webClientView
					.getContext());
			// One ssl_warning row is added per flag set on the error; for example an expired
			// certificate for the wrong host gives two rows, mismatch then expired.
			final View warningsView = factory.inflate(R.layout.ssl_warnings, null);
			LinearLayout placeholder = (LinearLayout) warningsView.findViewById(R.id.placeholder);
			if (error.hasError(SslError.SSL_UNTRUSTED)) {
				LinearLayout l = (LinearLayout) factory.inflate(R.layout.ssl_warning, null);
				TextView warning = (TextView) l.findViewById(R.id.warning);
				warning.setText(R.string.ssl_untrusted);
				placeholder.addView(l);
			}
			if (error.hasError(SslError.SSL_IDMISMATCH)) {
				LinearLayout l = (LinearLayout) factory.inflate(R.layout.ssl_warning, null);
				TextView warning = (TextView) l.findViewById(R.id.warning);
				warning.setText(R.string.ssl_mismatch);
				placeholder.addView(l);
			}
			if (error.hasError(SslError.SSL_EXPIRED)) {
				LinearLayout l = (LinearLayout) factory.inflate(R.layout.ssl_warning, null);
				TextView warning = (TextView) l.findViewById(R.id.warning);
				warning.setText(R.string.ssl_expired);
				placeholder.addView(l);
			}
			if (error.hasError(SslError.SSL_NOTYETVALID)) {
				LinearLayout l = (LinearLayout) factory.inflate(R.layout.ssl_warning, null);
				TextView warning = (TextView) l.findViewById(R.id.warning);
				warning.setText(R.string.ssl_not_yet_valid);
				placeholder.addView(l);
			}

			// Continue, cancel and dismissing the dialog each answer the handler; the certificate
			// button passes the same view, handler and error to showSslErrorDialog instead.
			new AlertDialog.Builder(webClientView.getContext())
					.setTitle(R.string.security_warning)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setView(warningsView)
					.setPositiveButton(R.string.ssl_continue, new SslProceedClickListener(this, handler))
					.setNeutralButton(R.string.view_certificate,
							new SslCertificateClickListener(this, view, handler, error))
					.setNegativeButton(R.string.cancel, new SslCancelClickListener(this, handler))
					.setOnCancelListener(new SslCancelListener(this, handler)).show();
		} else {
			// With the SSL warning preference off, the error is cancelled without asking, so the
			// page does not load.
			handler.cancel();
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {

		if (!webClientView.isActive()) {
			dontResend.sendToTarget();
			return;
		}
		// A second request while the dialog is up is refused instead of replacing the stored pair,
		// so the open dialog still answers its own messages.
		if (mDontResend != null) {
			Logger.warn("MxWebClientView",
					"onFormResubmission should not be called again "
							+ "while dialog is still up");
			dontResend.sendToTarget();
			return;
		}
		mDontResend = dontResend;
		mResend = resend;
		new AlertDialog.Builder(webClientView.getContext())
				.setTitle(R.string.browserFormResubmitLabel)
				.setMessage(R.string.browserFormResubmitMessage)
				.setPositiveButton(R.string.ok, new ResendFormClickListener(this))
				.setNegativeButton(R.string.cancel, new DontResendClickListener(this))
				.setOnCancelListener(new DontResendCancelListener(this)).show();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Load errors are only logged; nothing is shown to the user here.
		Logger.debug("MxWebClientView", "onReceivedError(); \n" + "view = "
				+ view.toString() + "\n" + "errorCode = " + errorCode + "\n"
				+ "description = " + description + "\n" + "failingUrl = "
				+ failingUrl);
	}
}
