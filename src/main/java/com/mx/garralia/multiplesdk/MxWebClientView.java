/*
 * A browser tab that wraps one WebView. The constructor gets the WebView from a per-tab
 * WebViewManager and attaches the page and chrome clients, the download and long-click listeners
 * and a WML sniffer; destroy gives the WebView back. Loads go through onUrlChanged, which applies
 * WAP gateway mode, and getSummary removes that wrapping again with cleanUrl. Touches pass through
 * the selection mode and the activity before they reach the page, and the context menu is built
 * from the WebView's hit test. The HTTP auth, SSL certificate and page-info dialogs share fields,
 * so their listeners can move between them and dismiss them.
 */
package com.mx.garralia.multiplesdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxMenuInflater;
import com.mx.cyvonor.WmlSniffer;
import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.SearchEngineManager;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.WebViewManager;
import com.mx.garralia.addons.AppExtensionManager;
import com.mx.garralia.baseui.WebViewContainer;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.selection.SelectTextMode;
import com.mx.garralia.selection.SelectionMode;
import com.mx.garralia.selection.TouchSelectionMode;

/**
 * Tab that shows a web page. The WebView comes from a WebViewManager and goes back to it in
 * destroy(). Page events reach the tab's TabEventListener through MxWebViewClient and
 * BaseChromeClient.
 */
public class MxWebClientView extends MxBrowserClientView implements WebViewContainer, DownloadListener, View.OnLongClickListener {

	/**
	 * Appended to a URL that is to be opened in WAP (data saving) mode.
	 */
	private static final String GATE_MARK = "&_gate_=_mygate_";

	/**
	 * Address last opened in WAP mode. Only then is WML that the page shows as text loaded again
	 * as a page (WmlHtmlHandler).
	 */
	public static CharSequence wmlUrl = null;

	/**
	 * Taken from webViewManager and returned to it in destroy under the same key.
	 */
	WebView webView;

	/**
	 * Created by initWebViewClient before it is set on the WebView, so a subclass that overrides
	 * that hook installs its own client.
	 */
	MxWebViewClient webViewClient;

	/**
	 * Created by initWebChromeClient, with the same override hook as webViewClient.
	 */
	BaseChromeClient webChromeClient;

	FrameLayout customViewContainer;

	/**
	 * Cleared by onUrlChanged each time a URL is loaded.
	 */
	boolean pageLoaded = false;

	/**
	 * Cleared by resetForNewPage at each page start; while it is false, showNormalTitle sends a
	 * title.
	 */
	boolean titleReceived = false;

	// The SSL error whose certificate is on show, kept to show it again.
	WebView sslErrorView;

	/**
	 * Kept together with sslErrorView and sslError by showSslErrorDialog, and cleared with them by
	 * clearSslError.
	 */
	SslErrorHandler sslErrorHandler;

	SslError sslError;

	/**
	 * Each tab has its own manager; the class name is the key for both obtaining and freeing the
	 * WebView.
	 */
	private WebViewManager webViewManager;

	/**
	 * Receives the link URL that requestFocusNodeHref delivers for the link entries of the context
	 * menu.
	 */
	private ContextMenuHandler contextMenuHandler = new ContextMenuHandler(this);

	/**
	 * Null until the first selectText call, so every use checks it first.
	 */
	private SelectionMode selectionMode;

	/**
	 * Set by showHttpAuthDialog and cleared by dismissHttpAuthDialog.
	 */
	AlertDialog httpAuthDialog;

	/**
	 * Holds whichever certificate dialog is showing, from showSslErrorDialog or from
	 * showCertificate.
	 */
	private AlertDialog sslCertDialog;

	/**
	 * Set by showPageInfo and dropped by clearPageInfoDialog.
	 */
	private AlertDialog pageInfoDialog;

	/**
	 * Built once by showPageControl and attached again to the main frame whenever it has no
	 * parent.
	 */
	private LinearLayout pageControl;

	public MxWebClientView(MxActivity activity, TabEventListener tabEventListener) {
		super(activity, tabEventListener);
		webViewManager = new WebViewManager(activity);
		// The key is the runtime class name, so a subclass gets its own key; destroy must pass the
		// same getClass().getName().
		webView = webViewManager.obtainWebView(getClass().getName());
		// Both init hooks run before the setters below, so a client from an override is the one
		// installed.
		initWebViewClient();
		initWebChromeClient();
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setDownloadListener(this);
		webView.setOnLongClickListener(this);
		WmlSniffer sniffer = new WmlSniffer();
		// The sniffer reports to a WmlHtmlHandler bound to this tab and is exposed to page
		// JavaScript under WmlSniffer.mJsName.
		sniffer.setSniffer(new WmlHtmlHandler(this));
		webView.addJavascriptInterface(sniffer, WmlSniffer.mJsName);
		// The WebView fills the whole tab.
		addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected void initWebViewClient() {
		webViewClient = new MxWebViewClient(this);
	}

	protected void initWebChromeClient() {
		webChromeClient = new BaseChromeClient(this);
	}

	public final WebView getWebView() {
		return webView;
	}

	public final MxActivity getMxActivity() {
		return getActivity();
	}

	/**
	 * A tab is active while it is the one on screen; only then does it update the address bar and
	 * show dialogs.
	 */
	final boolean isActive() {
		return isCurrentPage();
	}

	/**
	 * Strips the WAP marks and the gateway from a URL the WebView reports.
	 */
	static String cleanUrl(String url) {
		// The gateway prefix is read from preferences on every call; when it is null, only the
		// marks are removed.
		String gate = PreferenceManager2.getInstance().getString("gate", null);
		if (gate != null && url.startsWith(gate)) {
			url = Uri.decode(url.substring(gate.length()));
		}
		// Both marks are removed wherever they occur, even when no gateway is set.
		return url.replace(GATE_MARK, "").replace("&_gate_=_wml_", "");
	}

	/**
	 * Replaces the characters a file name cannot hold.
	 */
	static String sanitizeFileName(String name) {
		// Example: "a/b:c?.txt" becomes "a_b_c_.txt"; each backslash, slash, colon, star, question
		// mark, quote, angle bracket or bar becomes one underscore.
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * In WAP mode (gate mode on, or the URL marked) the page goes through the gateway when one is
	 * set.
	 */
	@Override
	protected void onUrlChanged(String url) {
		// Cleared before the new load starts.
		pageLoaded = false;
		// The mark is checked before it is removed, so a marked URL is loaded in WAP mode even
		// while gate mode is off.
		boolean wap = PreferenceManager2.getInstance().gateEnabled || url.indexOf(GATE_MARK) >= 0;
		url = url.replace(GATE_MARK, "");
		// wmlUrl is static and keeps the unwrapped address, so the last WAP load in any tab sets
		// it and any non-WAP load clears it.
		wmlUrl = wap ? url : null;
		String gate = PreferenceManager2.getInstance().getString("gate", null);
		if (wap && gate != null) {
			url = gate + Uri.encode(url);
		}
		webView.loadUrl(url);
	}

	/**
	 * Reloads the current address. onUrlChanged reads gateEnabled again, so the preference must
	 * change before this call; getSummary is already cleaned, so the gateway is never wrapped
	 * twice.
	 */
	public final void enableGateMode() {
		onUrlChanged(getSummary());
	}

	/**
	 * Same reload as enableGateMode; with gateEnabled off, the clean address is loaded directly.
	 */
	public final void disableGateMode() {
		onUrlChanged(getSummary());
	}

	@Override
	public String getTitle() {
		String title = webView.getTitle();
		return TextUtils.isEmpty(title) ? super.getTitle() : title;
	}

	@Override
	public String getSummary() {
		// getUrl is null before any page has loaded, and then the base summary is used; otherwise
		// the gateway wrapping is removed, so the real address is shown.
		String current = webView.getUrl();
		return current == null ? super.getSummary() : cleanUrl(current);
	}

	@Override
	public void reload() {
		webView.reload();
	}

	@Override
	public void stop() {
		webView.stopLoading();
	}

	/**
	 * A page is loading while its progress is between 0 and 100.
	 */
	@Override
	public boolean isLoading() {
		// Both 0 and 100 count as not loading. Example: 35 is loading and 100 is not.
		return progress > 0 && progress < 100;
	}

	/**
	 * Shows the loading page's state again: the loading address bar and its progress.
	 */
	@Override
	public void showLoadingState() {
		// The last argument is !isActive(), which is true for a tab that is not on screen.
		getTabEventListener().onUrlLoaded(getSummary(), null, !isActive());
		getTabEventListener().onProgressChanged(progress, !isActive());
	}

	/**
	 * A web page can be paged up and down from the float tool bar.
	 */
	@Override
	public boolean hasExtraToolBar() {
		return true;
	}

	@Override
	public final void pageUp() {
		webView.pageUp(false);
	}

	@Override
	public final void pageDown() {
		webView.pageDown(false);
	}

	@Override
	public void destroy() {
		// Uses the same class-name key as obtainWebView in the constructor.
		webViewManager.freeWebView(getClass().getName(), webView);
	}

	/**
	 * The commands of the page control buttons.
	 */
	@Override
	public boolean onCommand(int id, View view) {
		switch (id) {
		case R.id.page_up:
			pageUp();
			return true;
		case R.id.page_down:
			pageDown();
			return true;
		case R.id.page_gotop:
			// With true, pageUp jumps to the top instead of moving one page.
			webView.pageUp(true);
			return true;
		case R.id.page_gobottom:
			// With true, pageDown jumps to the bottom.
			webView.pageDown(true);
			return true;
		case R.id.menu_tab_page_properties:
			showPageInfo(false);
			return true;
		default:
			// Any other id goes to the base tab.
			return super.onCommand(id, view);
		}
	}

	/**
	 * Volume keys page through the page when volume-key paging is on; back ends a text selection.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A running selection takes the back key before volume paging or the base class can see
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK && selectionMode != null && selectionMode.isSelecting()) {
			selectionMode.stopSelection();
			return true;
		}
		// Only the volume up and down keys are taken; with the option off, they go to the base
		// class.
		if (PreferenceManager2.getInstance().volumeKeyPaging) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				pageUp();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				pageDown();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds the page control (top, page up, page down, bottom) to the right edge of the window.
	 */
	public final void showPageControl() {
		// Built once, with four buttons from top to bottom: top, page up, page down and bottom.
		if (pageControl == null) {
			pageControl = new LinearLayout(getContext());
			pageControl.setId(R.id.page_control);
			pageControl.setOrientation(LinearLayout.VERTICAL);
			addPageButton(android.R.drawable.arrow_up_float, new PageTopClickListener(this));
			addPageButton(R.drawable.tb_float_zoom_in, new PageUpClickListener(this));
			addPageButton(R.drawable.tb_float_zoom_out, new PageDownClickListener(this));
			addPageButton(android.R.drawable.arrow_down_float, new PageBottomClickListener(this));
		}
		// Attached only when it has no parent, so repeated calls never add it twice. It goes into
		// the activity's main frame, at the right edge and centred vertically.
		if (pageControl.getParent() == null) {
			getActivity().getMainFrame().addView(pageControl, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		}
		// Shown again even if it was hidden before.
		pageControl.setVisibility(View.VISIBLE);
	}

	/**
	 * Buttons are appended to pageControl in call order, so pageControl must exist first.
	 */
	private void addPageButton(int icon, View.OnClickListener listener) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(icon);
		button.setBackgroundResource(R.drawable.tb_float_btn_bg);
		button.setOnClickListener(listener);
		pageControl.addView(button);
	}

	/**
	 * From SDK 11 the WebView selects text itself; older ones use the touch selection mode.
	 */
	@Override
	public final void selectText() {
		// The mode is chosen once per tab from AppConfig.sdkVersion and reused on later calls.
		if (selectionMode == null) {
			if (AppConfig.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				selectionMode = new SelectTextMode(getContext(), this, webView);
			} else {
				selectionMode = new TouchSelectionMode(getContext(), this, webView);
			}
		}
		selectionMode.startSelection();
	}

	/**
	 * A touch goes to the activity's gesture tracker first, whose long press opens this page's
	 * context menu; the page sees the touches the tracker leaves.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While selecting, the selection mode sees every touch first, and a touch it consumes goes
		// no further.
		if (selectionMode != null && selectionMode.isSelecting() && selectionMode.onTouchEvent(event, getContext())) {
			return true;
		}
		// The activity sees the touch next; if it consumes it, the page never gets it.
		if (getActivity().onTouchEvent(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public final void search(String keys, boolean newTab) {
		// SearchEngineManager builds the search URL from the keys, and newTab goes unchanged to
		// openUrlInNewTab.
		openUrlInNewTab(SearchEngineManager.getInstance().buildSearchUrl(keys), newTab);
	}

	/**
	 * Long clicks are taken here, so the WebView does not start its own handling; the context
	 * menu comes from the activity's gesture listener.
	 */
	@Override
	public final boolean onLongClick(View view) {
		return true;
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The hit test result is stored here and read later by both onShowContextMenu and
		// onContextMenuItemSelected.
		HitTestInfo info = new HitTestInfo();
		info.hitTestResult = webView.getHitTestResult();
		return info;
	}

	/**
	 * A link gets the link menu, an image the image menu, a linked image both, each with the
	 * add-ons' entries for it; a press off both gets the page menu and the add-ons' entries for
	 * the page.
	 */
	@Override
	public boolean onShowContextMenu(ContextMenuView menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		WebView.HitTestResult result = ((HitTestInfo) menuInfo).hitTestResult;
		// With no hit test result, no menu is shown.
		if (result == null) {
			return false;
		}
		int type = result.getType();
		MxMenuInflater inflater = new MxMenuInflater(getActivity());
		if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			inflater.inflate(R.xml.web_contextmenu_link, menu);
			AppExtensionManager.getInstance().addAllMenuItems(menu, "com.mx.intent.category.C_MENU_LINK");
		}
		if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			inflater.inflate(R.xml.web_contextmenu_image, menu);
			AppExtensionManager.getInstance().addAllMenuItems(menu, "com.mx.intent.category.C_MENU_IMAGE");
		}
		// Other hit types, such as an edit field or a phone number, add no entries, but true is
		// still returned.
		if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
			inflater.inflate(R.xml.web_contextmenu_page, menu);
			AppExtensionManager.getInstance().addAllMenuItems(menu, "com.mx.intent.category.C_MENU_BLANK");
		}
		return true;
	}

	/**
	 * Link entries ask the WebView for the link's URL, which ContextMenuHandler receives. Image
	 * entries use the image's URL from the hit test. Page entries are the activity's commands.
	 */
	@Override
	public void onContextMenuItemSelected(ContextMenuItem item, ContextMenu.ContextMenuInfo menuInfo) {
		// result is not null here, because onShowContextMenu shows no menu without it. getExtra is
		// the link or image URL for those hits.
		WebView.HitTestResult result = ((HitTestInfo) menuInfo).hitTestResult;
		String src = result.getExtra();
		switch (item.getId()) {
		case R.id.open_newtab_context_menu_id:
		case R.id.open_newtab_background_context_menu_id:
		case R.id.open_newtab_wap_open:
		case R.id.copy_link_context_menu_id:
			// What 102  'what' code means is set by ContextMenuHandler; arg1 carries the chosen
			// entry's id, so the handler knows which link action to take once the href arrives.
			Message msg = contextMenuHandler.obtainMessage(102, item.getId(), 0);
			webView.requestFocusNodeHref(msg);
			break;
		case R.id.download_context_menu_id: {
			// Example: a src ending in "photo.png" puts "photo" in the name field.
			String defaultName = URLUtil.guessFileName(src, null, null);
			int dot = defaultName.lastIndexOf('.');
			// The extension is cut at the last dot only when that dot is not the first character,
			// so ".png" stays whole.
			if (dot > 0) {
				defaultName = defaultName.substring(0, dot);
			}
			EditText nameInput = new EditText(getContext());
			nameInput.setSingleLine();
			nameInput.setText(defaultName);
			// The typed name, the default name and the image URL go to SaveImageClickListener;
			// cancel only closes the dialog.
			new AlertDialog.Builder(getContext()).setTitle(R.string.cm_save_image).setView(nameInput)
					.setPositiveButton(R.string.ok, new SaveImageClickListener(this, nameInput, defaultName, src))
					.setNegativeButton(R.string.cancel, null).show();
		}
			break;
		case R.id.view_image_context_menu_id:
			// Opens the image on its own, with true as openUrlInNewTab's newTab argument.
			openUrlInNewTab(src, true);
			break;
		case R.id.share_image_context_menu_id:
			// Offers the image URL as text to a chooser of sending apps.
			android.provider.Browser.sendString(getContext(), src);
			break;
		case R.id.menu_tab_page_share:
		case R.id.menu_tab_page_select_mode:
		case R.id.menu_tab_page_properties:
			// These three page entries are handled by the base tab.
			super.onContextMenuItemSelected(item, menuInfo);
			break;
		default:
			// an add-on's entry: the link's or the image's URL goes with it
			AppExtensionManager.getInstance().launchExtensionWithIntent(getMxActivity(), item.getId(), new Intent().putExtra("url", src));
			break;
		}
	}

	/**
	 * Asks whether to download the file or open it with another application.
	 */
	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// The name is guessed from the URL, the Content-Disposition header and the MIME type, and
		// is used as the dialog title. The listener gets every value, so the chosen option can go
		// on with the download or hand it off.
		String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
		new AlertDialog.Builder(getContext()).setTitle(filename)
				.setItems(R.array.download_options, new DownloadOptionClickListener(this, url, userAgent, contentDisposition, filename, contentLength, mimetype))
				.show();
	}

	/**
	 * The tab reports loading progress to its host only while it is on screen; it then also
	 * refreshes the tool bar. Returns whether it is on screen.
	 */
	final boolean updateLoadingState() {
		if (isActive()) {
			updateToolBar();
			return true;
		}
		return false;
	}

	/**
	 * A page without a title of its own still gets one in its tab and in the history.
	 */
	final void showNormalTitle() {
		// Once a real title has arrived nothing is sent; until then the title is the WebView's own
		// or the base class's fallback.
		if (!titleReceived) {
			getTabEventListener().onReceivedTitle(this, getTitle());
		}
	}

	/**
	 * Called when a page starts: the WML mark of the last page is dropped and the title waited
	 * for again.
	 */
	final void resetForNewPage() {
		webView.setTag(null);
		// Cleared so that showNormalTitle reports a title for this page too.
		titleReceived = false;
	}

	final void showHttpAuthDialog(HttpAuthHandler handler, String host, String realm, String title, String name, String password, int focusId) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText usernameInput = new EditText(getContext());
		usernameInput.setSingleLine();
		usernameInput.setText(name);
		EditText passwordInput = new EditText(getContext());
		passwordInput.setSingleLine();
		// The password field shows its text masked.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setText(password);
		layout.addView(usernameInput);
		layout.addView(passwordInput);
		// Without a title, the dialog shows "host : realm", for example "example.com : Private".
		// OK, cancel and the back key each go to their own listener along with the handler. Focus
		// goes to the name field when focusId is 0, and to the password field otherwise.
		httpAuthDialog = new AlertDialog.Builder(getContext())
				.setTitle(title == null ? host + " : " + realm : title)
				.setView(layout)
				.setPositiveButton(R.string.ok, new AuthLoginListener(this, usernameInput, passwordInput, host, realm, handler))
				.setNegativeButton(R.string.cancel, new AuthNegativeListener(this, handler))
				.setOnCancelListener(new AuthCancelListener(this, handler))
				.show();
		(focusId == 0 ? usernameInput : passwordInput).requestFocus();
	}

	final void dismissHttpAuthDialog() {
		// Does nothing when no dialog is shown; the field is nulled, so a second call also does
		// nothing.
		if (httpAuthDialog != null) {
			httpAuthDialog.dismiss();
			httpAuthDialog = null;
		}
	}

	/**
	 * Shows the certificate of a page with an SSL error; OK goes back to the SSL warning, the page
	 * info leads back here, and cancelling stops the page.
	 */
	final void showSslErrorDialog(WebView view, SslErrorHandler handler, SslError error) {
		// The view, handler and error are kept so that the page info opened from this dialog can
		// lead back to the same certificate.
		sslErrorView = view;
		sslErrorHandler = handler;
		sslError = error;
		// The message is the certificate's toString text.
		sslCertDialog = new AlertDialog.Builder(getContext())
				.setTitle(R.string.security_warning)
				.setIcon(R.drawable.ic_dialog_browser_security_bad)
				.setMessage(error.getCertificate().toString())
				.setPositiveButton(R.string.ok, new SslErrorDialogListener(this, view, handler, error))
				.setNeutralButton(R.string.page_info, new ConfirmClickListener(this))
				.setOnCancelListener(new DialogCancelListener(this))
				.show();
	}

	/**
	 * Shows the page's certificate; OK or cancelling goes back to the page info.
	 */
	final void showCertificate() {
		// webView.getCertificate() is null for a page without one; outside the SSL error path,
		// showPageInfo offers this only when it is not null.
		sslCertDialog = new AlertDialog.Builder(getContext())
				.setTitle(R.string.view_certificate)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(webView.getCertificate().toString())
				.setPositiveButton(R.string.ok, new ViewResetClickListener(this))
				.setOnCancelListener(new ViewCancelListener(this))
				.show();
	}

	/**
	 * Shows the page's title and address. From the certificate of a page with an SSL error, OK
	 * and the certificate button both go back to that certificate; otherwise the button shows the
	 * page's certificate, when it has one.
	 */
	final void showPageInfo(boolean fromSslError) {
		// fromSslError goes to every listener, and they decide where OK, cancel and the
		// certificate button lead.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
				.setTitle(R.string.page_info)
				.setMessage(getTitle() + "\n" + getSummary())
				.setPositiveButton(R.string.ok, new ReloadOnClickListener(this, fromSslError))
				.setOnCancelListener(new ReloadOnCancelListener(this, fromSslError));
		// After an SSL error the button is always offered, because the saved error carries its own
		// certificate.
		if (fromSslError || webView.getCertificate() != null) {
			builder.setNeutralButton(R.string.view_certificate, new CertificateClickListener(this, fromSslError));
		}
		// Stored so that clearPageInfoDialog can drop it.
		pageInfoDialog = builder.show();
	}

	final void dismissSSLCertDlg() {
		// Closes whichever of the two certificate dialogs is showing and forgets it; with none
		// showing, it does nothing.
		if (sslCertDialog != null) {
			sslCertDialog.dismiss();
			sslCertDialog = null;
		}
	}

	/**
	 * The page info dialog closes by itself; only the reference is dropped.
	 */
	final void clearPageInfoDialog() {
		pageInfoDialog = null;
	}

	/**
	 * Drops the saved SSL error.
	 */
	final void clearSslError() {
		sslErrorView = null;
		sslErrorHandler = null;
		sslError = null;
	}

	/**
	 * Gives the page the focus back after a dialog.
	 */
	final void refocusWebView() {
		webView.requestFocus();
	}

	/**
	 * The certificate dialog closes by itself; only the reference is dropped.
	 */
	final void clearCertificateDialog() {
		sslCertDialog = null;
	}
}
