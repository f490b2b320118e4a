package com.mx.garralia.multiplesdk;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.cyvonor.DeviceInfoScript;
import com.mx.cyvonor.WmlSniffer;

class BaseChromeClient extends WebChromeClient {
	
	final MxWebClientView clientView;
	
	BaseChromeClient(MxWebClientView webClientView) {
		super();
		clientView = webClientView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		boolean finish = false;
		clientView.progress = newProgress;
		finish = !clientView.updateLoadingState();
		clientView.getTabEventListener().onItemChanged(newProgress, finish);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		clientView.titleReceived = true;
		clientView.updateLoadingState();
		clientView.getTabEventListener().onReceivedTitle(clientView, title);
		if (PreferenceManager2.getInstance().jsInjectionEnabled) {
			view.loadUrl( DeviceInfoScript.getInstance(clientView.getContext()).getScript());
		}
		
		String underlineMode = PreferenceManager2.getInstance().linkUnderlineMode;

		if ("display".equals(underlineMode)) {

			String disp = ("javascript:        (function () {        var show_id = 'maxthon-mobile-ui-show-a-underscore';        var hide_id = 'maxthon-mobile-ui-hide-a-underscore';        var showUnderscoreStyleNode = document.getElementById(show_id);        var hideUnderscoreStyleNode = document.getElementById(hide_id);                if (showUnderscoreStyleNode) {            document.body.removeChild(showUnderscoreStyleNode);        }                if (hideUnderscoreStyleNode) {            document.body.removeChild(hideUnderscoreStyleNode);        }                showUnderscoreStyleNode = document.createElement('style');        showUnderscoreStyleNode.id = show_id;        showUnderscoreStyleNode.innerHTML = 'a {text-decoration: underline !important;}';                document.body.appendChild(showUnderscoreStyleNode);    })();");
			view.loadUrl(disp);
		} else if ("hide".equals(underlineMode)) {

			String hide = ("javascript:    (function () {        var show_id = 'maxthon-mobile-ui-show-a-underscore';        var hide_id = 'maxthon-mobile-ui-hide-a-underscore';        var showUnderscoreStyleNode = document.getElementById(show_id);        var hideUnderscoreStyleNode = document.getElementById(hide_id);                if (showUnderscoreStyleNode) {            document.body.removeChild(showUnderscoreStyleNode);        }                if (hideUnderscoreStyleNode) {            document.body.removeChild(hideUnderscoreStyleNode);        }                hideUnderscoreStyleNode = document.createElement('style');        hideUnderscoreStyleNode.id = hide_id;        hideUnderscoreStyleNode.innerHTML = 'a {text-decoration: none !important;}';                document.body.appendChild(hideUnderscoreStyleNode);    })();");
			view.loadUrl(hide);
		}
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap bitmap) {
		clientView.updateLoadingState();
		clientView.getTabEventListener().onReceivedIcon(clientView, bitmap);
		view.loadUrl(WmlSniffer.mJavascript);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
		boolean ret = false;
		if (!dialog && userGesture) {
			MxWebClientView new_view = new MxWebClientView(clientView.getMxActivity(), clientView.getTabEventListener());
			clientView.getTabEventListener().registerView(new_view);
			clientView.getMxActivity().getPageManager().addTab(new_view);
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(new_view.getWebView());
			resultMsg.sendToTarget();
			ret = true;
		}

		return ret;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
		clientView.getMxActivity().handleMenuCommand(32797);
	}
}
