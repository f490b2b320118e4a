/*
 * Extends the tab view with the web view's own back and forward history, fullscreen custom views,
 * file upload, geolocation prompts and storage quota handling. It installs its own chrome and web
 * view clients through the init hooks. The chrome client shows custom views over the activity's
 * main frame and hides the web view; hideCustomView reverses this on pause, on the back key or at
 * the page's request. File chooser results arrive through onActivityResult and go to the single
 * pending callback, and reuseView, taken from speed mode, keeps early redirects in this view.
 */
package com.mx.garralia.multiplesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mx.garralia.WebStorageQuotaManager;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.braretro.MxActivity;
import com.mx.calnovan.Logger;

public class MxWebClientViewV8 extends MxWebClientView {
	
	/**
	 * Copied from the speed mode preference when the view is built, so later preference changes do
	 * not reach an existing view.
	 */
	boolean reuseView = true;

	public MxWebClientViewV8(MxActivity context, TabEventListener tabEventListener) {
		super(context, tabEventListener);
		reuseView = ((BrowserSettings) PreferenceManager2.getInstance().getSettingsConfigurer()).speedModeEnabled;
	}


	@Override
	public final void onPause() {
		super.onPause();
		// A fullscreen custom view is closed whenever the tab pauses.
		if (customViewContainer != null) {
			hideCustomView();
		}
	}

	@Override
	public final boolean canGoBack() {
		// Back is possible if either the base view's own history or the web view's history allows
		// it.
		return super.canGoBack() || webView.canGoBack();
	}

	@Override
	public final boolean canGoForward() {
		return super.canGoForward() || webView.canGoForward();
	}

	@Override
	public final void goBack() {
		// The web view's history is used first; only when it is exhausted does loading stop and
		// the base view's history take over.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			webView.stopLoading();
			super.goBack();
		}
	}

	@Override
	public final void goForward() {
		// Same order as goBack: the web view's history first, then the base view's.
		if (webView.canGoForward()) {
			webView.goForward();
		} else {
			webView.stopLoading();
			super.goForward();
		}
	}

	@Override
	public final void onActivityResult(Intent data, int resultCode) {
		Uri uri = null;
		// A cancelled pick or missing data passes null to the callback, so the page's chooser is
		// answered either way.
		if (data != null && resultCode == Activity.RESULT_OK) {
			uri = data.getData();
		}

		// Clearing the field afterwards lets openFileChooser start the next request, since it
		// ignores calls while one is pending.
		filePathCallback.onReceiveValue(uri);
		filePathCallback = null;
	}
	
	/**
	 * Pending upload callback, set by openFileChooser and answered in onActivityResult.
	 */
	ValueCallback filePathCallback;
	
	/**
	 * Callback from the page's most recent onShowCustomView, told when the view is hidden.
	 */
	WebChromeClient.CustomViewCallback customViewCallback;
	
	class MxFroyoWebChromeClient extends BaseChromeClient {
		
		final MxWebClientViewV8 clientView;
		
		MxFroyoWebChromeClient(MxWebClientViewV8 webClientView) {
			super(webClientView);
			clientView = webClientView;
		}

		/**
		 * Both quota callbacks go to the quota manager that BrowserSettings.init created, so init
		 * must have run before they arrive.
		 */
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			Logger.info("MxFroyoWebClientView", "onExceededDatabaseQuota database: " + databaseIdentifier);
			BrowserSettings settings = (BrowserSettings) PreferenceManager2.getInstance().getSettingsConfigurer();
			WebStorageQuotaManager cacheManager = settings.getCacheManager();
			cacheManager.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
		}

		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
			Logger.info("MxFroyoWebClientView", "onReachedMaxAppCacheSize");
			BrowserSettings settings = (BrowserSettings) PreferenceManager2.getInstance().getSettingsConfigurer();
			WebStorageQuotaManager cacheManager = settings.getCacheManager();
			cacheManager.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			Logger.info("Geolocation", "onGeolocationPermissionsShowPrompt");
			// The answer is not retained (last argument false), so the origin is asked again next
			// time; cancelling the dialog counts as a refusal.
			new AlertDialog.Builder(clientView.getMxActivity())
					.setMessage(origin + " wants to use your location.")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			Logger.info("Geolocation", "onGeolocationPermissionsHidePrompt");
		}

		@Override
		public void onShowCustomView(final View view, WebChromeClient.CustomViewCallback callback) {
			customViewCallback = callback;
			// The container is built only when none exists, and its touch forwarding is bound to
			// the view passed in that first call.
			if (customViewContainer == null) {
				// forwards every touch to the custom view
				customViewContainer = new FrameLayout(clientView.getContext()) {
					@Override
					public boolean dispatchTouchEvent(MotionEvent ev) {
						view.dispatchTouchEvent(ev);
						return true;
					}
				};
				customViewContainer.setBackgroundColor(Color.BLACK);
			}

			// The container fills the whole main frame, and the web view stays GONE until
			// hideCustomView makes it visible again.
			customViewContainer.addView(view);
			clientView.getMxActivity().getMainFrame().addView(customViewContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			webView.setVisibility(View.GONE);
		}

		@Override
		public void onHideCustomView() {
			clientView.hideCustomView();
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			return BitmapFactory.decodeResource(clientView.getMxActivity().getResources(), R.drawable.list_down_start);
		}

		@Override
		public View getVideoLoadingProgressView() {
			LayoutInflater inflater = LayoutInflater.from(clientView.getContext());
			return inflater.inflate(R.layout.video_loading_progress, null);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			Log.i("MxFroyoWebClientView", "onCreateWindow is working");
			boolean ret = false;
			// Unlike the base client, dialog windows are opened too; only the user gesture
			// decides.
			if (isUserGesture) {
				createWindow(isDialog, resultMsg);
				ret = true;
			}

			return ret;
		}

		private void createWindow(boolean isDialog, Message resultMsg) {
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			// The new tab uses this subclass so it gets the same clients, and its web view goes
			// into the transport before the message is sent.
			MxWebClientView new_view = new MxWebClientViewV8(clientView.getMxActivity(),clientView.getTabEventListener());
			clientView.getTabEventListener().registerView(new_view);
			clientView.getMxActivity().getPageManager().addTab(new_view);
			transport.setWebView(new_view.getWebView());
			resultMsg.sendToTarget();
		}

		public void openFileChooser(ValueCallback filePathCallback) {
			// Only one upload may be pending, and later requests are ignored until
			// onActivityResult clears the field; the chooser uses request code 16 and accepts any
			// openable type.
			if (clientView.filePathCallback == null) {
				clientView.filePathCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				clientView.getMxActivity().startActivityForResult(Intent.createChooser(i, clientView.getMxActivity().getString(R.string.choose_upload)),16);
			}

		}
	}

	/**
	 * Restores the web view and detaches and drops the container, so the next custom view builds a
	 * new one with its own touch target; the page's callback is then told, with any exception it
	 * throws printed and swallowed.
	 */
	final void hideCustomView() {
		
		webView.setVisibility(View.VISIBLE);
		if (customViewContainer != null) {
			getMxActivity().getMainFrame().removeView(customViewContainer);
		}
		customViewContainer = null;
		if (customViewCallback != null) {
			try {
				customViewCallback.onCustomViewHidden();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back closes an open custom view instead of moving through history.
		if (keyCode == KeyEvent.KEYCODE_BACK && customViewContainer != null) {
			hideCustomView();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected final void initWebViewClient() {
		webViewClient = new MxFroyoWebViewClient(this);
	}

	@Override
	protected final void initWebChromeClient() {
		webChromeClient = new MxFroyoWebChromeClient(this);
	}

	class MxFroyoWebViewClient extends MxWebViewClient {
		
		final MxWebClientViewV8 clientView;
		
		MxFroyoWebViewClient(MxWebClientViewV8 webClientView) {
			super(webClientView);
			clientView = webClientView;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// With reuse on, loads before the title arrives and about: URLs stay in this view;
			// otherwise the tab listener decides. E.g. a redirect issued before any title returns
			// false and loads here.
			if (reuseView) {
				if (!clientView.titleReceived) {
					Logger.info("MxFroyoWebClientView", " use exist view redirect :" + url);
					return false;
				}

				if (url.startsWith("about:")) {
					return false;
				}
			}

			return getTabEventListener().shouldOverrideUrl(clientView, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.info("MxFroyoWebClientView", "onPageFinished: MxFroyoWebClientView.this :" + url);
			// Progress is finished only after the base client's own handling.
			clientView.finishProgress();
		}
	}
}
