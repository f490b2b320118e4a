/*
 * Runs the browser's main screen: it builds the tab strip, address panel, message bar, fullscreen
 * drawer, progress bar and bottom toolbar, then turns typed text, links, intents and broadcasts
 * into tabs held by the page manager. Every URL goes through handleSpecialUrl first, then
 * openUrlInTab or openUrlOnNewTab, which ask TabViewManager for a client view; that lookup depends
 * on the pattern entries setupContent registers. The tab strip's indices mirror the page manager's
 * groups, so each add, remove and select is applied to both. Menu, toolbar, gesture and broadcast
 * actions all end in handleMenuCommand, keyed by numeric command ids. Open tabs carry over between
 * runs through status bits in the history table, which setupContent shifts, afterSetup reads and
 * onDestroyed clears.
 */
package com.mx.garralia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebIconDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.melberio.AccountManager;
import com.mx.garralia.account.AccountActivity;
import com.mx.garralia.addons.AppExtensionManager;
import com.mx.garralia.baseui.AddressPanel;
import com.mx.garralia.baseui.MainMenu;
import com.mx.garralia.baseui.MultiWindows;
import com.mx.garralia.baseui.ProgressTextView;
import com.mx.garralia.ResultCallback;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.baseui.TabPanel;
import com.mx.garralia.baseui.TabPanelEventListener;
import com.mx.garralia.baseui.MultiWindowListener;
import com.mx.garralia.bookmark.BookmarkActivity;
import com.mx.garralia.bookmark.BookmarkDb;
import com.mx.garralia.download.DownloadActivity;
import com.mx.garralia.download.DownloadUtils;
import com.mx.garralia.download.DownloadManagerHelper;
import com.mx.garralia.download.DownloadService;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.BrowserSettings;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.navigation.MxHomeView;
import com.mx.garralia.navigation.QuickDialDatabase;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.preferences.BrowserPreferencesPage;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.garralia.tabsync.TabSyncUtils;
import com.mx.garralia.task.StatisticsTask;
import com.mx.garralia.widget.MessageBar;
import com.mx.garralia.widget.MultiDirectionSlidingDrawer;
import com.mx.garralia.widget.ProgressBar;
import com.mx.braretro.ActivityGroupManager;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.ClientCallback;
import com.mx.braretro.ContentHolder;
import com.mx.braretro.GestureTracker;
import com.mx.braretro.MessageBarProvider;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxMenuItemImpl;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.TabGroup;
import com.mx.braretro.TaskManager;
import com.mx.braretro.ToolBar;
import com.mx.calnovan.AppInitializer;
import com.mx.calnovan.DateUtil;
import com.mx.calnovan.Logger;
import com.mx.calnovan.PathUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

/*
 * Main activity of the browser.
 */
public class MxBrowserActivity extends MxActivity implements TabEventListener,
		ResultCallback, ClientViewCallback, TabPanelEventListener, BroadcastListener {
	private static final String TAG = "MxBrowserActivity";

	/**
	 * Position i in the strip stands for page-manager group i; afterSetup rebuilds the strip from
	 * the groups so the two lists start out in step.
	 */
	TabPanel tabPanel;
	AddressPanel addressPanel;
	/**
	 * The content holder made in createContentHolder; setLoadingUi and applyFullscreen reach its
	 * floating toolbar and top panel through this field.
	 */
	BrowserContentView tabController;
	/**
	 * Null whenever no lock is held; only updateWakeLock and command 32840 create, acquire,
	 * release and clear it.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Built lazily by showMultiWindows and set back to null by closeMultiWindows, so the next
	 * showing starts with a fresh window list.
	 */
	private MultiWindows multiWindows;

	/**
	 * onActivityResult runs the matching send-to-PC command only when the result code equals this
	 * same value.
	 */
	public static final int REQUEST_SEND_TAB = 18;
	public static final int REQUEST_DOWNLOAD = 19;

	/**
	 * Built in setupContent; onTouchEvent hands every touch to it before the default handling.
	 */
	private GestureTracker gestureTracker = null;
	/**
	 * These 16-pixel values last only until setupContent replaces them with the default_icon_width
	 * and default_icon_height dimensions.
	 */
	private int iconWidth = 16;
	private int iconHeight = 16;
	MxToolBar bottomToolBar = null;
	LinearLayout topPanel = null;
	private ProgressBar progressBar = null;
	private MultiDirectionSlidingDrawer topDrawer = null;
	/**
	 * Holds the fullscreen top drawer; it is shown in fullscreen when no page is loading and
	 * hidden while the progress bar takes its place.
	 */
	private View fullScreenDrawerView = null;
	boolean navigationHidden = false;
	/**
	 * True while the fullscreen drawer and bottom toolbar are shown; showFullscreenBars flips it
	 * and applyFullscreen resets it to false on leaving fullscreen.
	 */
	private boolean toolBarVisible = false;
	Rect visibleRect = new Rect();
	/**
	 * URLs of closed tabs, pushed by onTabRemoving and popped by the undo-close command to reopen
	 * the most recent one.
	 */
	private Stack closedUrls = new RecentUrlStack(this);

	private MultiWindowListener multiWindowListener = new MultiWindowsListener(this);

	/**
	 * Brings the tab strip title, address bar and progress in line with the tab that just became
	 * active. A progress strictly between 0 and 100 counts as loading: 57 does, while 0 and 100 do
	 * not. Only web client views switch the loading UI; local views leave the stop/refresh buttons
	 * as they were.
	 */
	@Override
	public final void onClientViewActivity(ClientCallback clientView) {
		BrowserTab browserTab = ((BrowserTab) clientView);
		tabPanel.setTabTitle(browserTab
				.getTitle(), tabPanel.getSelectedIndex());
		int progress = browserTab.getProgress();
		boolean isLoading = (progress > 0 && progress < 100);
		browserTab.getThumbnail();
		updateAddressBar(browserTab.getSummary());
		updateProgress(progress);
		Logger.verbose(TAG, "onClientViewActivity(); view: "
				+ browserTab);
		if (browserTab instanceof MxWebClientView) {
			setLoadingUi(isLoading);
		}
	}

	@Override
	protected final ToolBar createToolBar() {
		return new MainMenu(getMainFrame(), this, this);
	}

	@Override
	protected final MessageBarProvider createMessageBar() {
		return new MessageBar(this);
	}

	/**
	 * The page manager holds one group per tab, each with its own stack of client views; the calls
	 * below reach it through getPageManager.
	 */
	@Override
	public final ActivityGroupManager createPageManager() {
		return new TabFactory(this, this,
				getContentHolder(), this);
	}

	/**
	 * Each row below lists icon, command id, title and minimum SDK version; the last row reuses
	 * R.string.menu_about as its command id, which handleMenuCommand and onCreateDialog both
	 * accept as a case.
	 */
	@Override
	protected final void setupToolBar(ToolBar toolBar) {
		// icon, command id, title, minimum sdk version
		int MENU_ITEMS[][] = {
				new int[] {
						R.drawable.m_menu_account_logouted,
						32812,
						R.string.menu_account,
                        0 },
				new int[] {
						R.drawable.m_menu_bookmarks,
						32772,
						R.string.menu_bookmarks,
                        0 },
				new int[] {
						R.drawable.m_menu_history,
						32774,
						R.string.menu_history,
                        0 },
                new int[] {
                        R.drawable.m_menu_addons,
                        32836,
                        R.string.menu_addons,
                        0 },
				new int[] {
						R.drawable.m_menu_settings,
						32777,
						R.string.menu_settings,
                        0 },
				new int[] {
						R.drawable.m_menu_download,
						32810,
						R.string.menu_download,
                        0 },
				new int[] {
						R.drawable.m_menu_skin,
						32832,
						R.string.menu_switch_skin,
                        0 },
				new int[] {
						R.drawable.m_menu_exit,
						32783,
						R.string.menu_exit,
                        0 },
				new int[] {
						R.drawable.m_menu_image_on,
						32839,
						R.string.menu_no_image_mode,
                        0 },
				new int[] {
						R.drawable.m_menu_backgroundlight_on,
						32840,
						R.string.menu_screen_always_light,
                        0 },
				new int[] {
						R.drawable.m_menu_screen_rotation,
						32841,
						R.string.menu_screen_rotation,
                        Build.VERSION_CODES.FROYO},
				new int[] {
						R.drawable.m_menu_savenet_on,
						32842,
						R.string.menu_save_flow_mode_wap,
                        0 },
				new int[] {
						R.drawable.m_menu_tracelessness_on,
						32843,
						R.string.menu_save_history,
                        0 },
				new int[] {
						R.drawable.menu_select_text,
						32845,
						R.string.menu_select_text,
                        0 },
				new int[] {
						R.drawable.m_menu_night,
						32818,
						R.string.menu_night_mode,
                        0 },
				new int[] {
						R.drawable.menu_page_updown_on,
						32847,
						R.string.menu_quick_scroll_mode,
                        0 },
				new int[] {
						R.drawable.m_menu_ua,
						32846,
						R.string.android,
                        0 },
				new int[] {
						R.drawable.m_menu_share,
						32844,
						R.string.menu_share_page,
                        0 }, 
				    new int[] {
						R.drawable.m_menu_help,
						32779,
						R.string.menu_help,
                        0 },
				new int[] {
						R.drawable.m_menu_upgrade,
						32778,
						R.string.menu_upgrade,
                        0 },
                new int[] {
                        R.drawable.m_menu_feedback,
                        32820,
                        R.string.menu_feedback,
                        0 }, 
                new int[] {
						R.drawable.m_menu_about,
						R.string.menu_about,
						R.string.menu_about,
                        0 }
				};

		// Rows are added in table order, skipping any whose minimum SDK is above the running one:
		// a row with 0 is always added, and the screen-rotation row needs FROYO, level 8, or
		// later.
		for (int i = 0; i < MENU_ITEMS.length; i++) {
			MxMenuItemImpl menuImpl = (MxMenuItemImpl) ((MainMenu)toolBar).getMenu();
			if(AppConfig.sdkVersion >= MENU_ITEMS[i][3]){
	            toolBar.addItem(menuImpl.createItem(MENU_ITEMS[i][2], MENU_ITEMS[i][0], MENU_ITEMS[i][1]));
			}
		}
		// The extra item sends command 32823, which handleMenuCommand uses to start the
		// test-runner activity.
		if(AppConfig.getInstance().updateRunning){
			toolBar.addItem("Test", getResources().getDrawable(R.drawable.default_icon), 32823);
		}

		// add menu items from add-on apps
		AppExtensionManager.getInstance().addMenuItems(toolBar,
				"com.mx.intent.category.M_MENU");
	}

	/**
	 * Registers receivers, fixes the history status bits, opens the icon store, wires preferences
	 * and gestures, and fills the TabViewManager table that every later createClientView call
	 * depends on.
	 */
	@Override
	protected final void setupContent() {
		// On SDK levels 11 to 13 the hardware-acceleration flag is set directly here; from level
		// 14 the reflective block near the end sets it.
		if (AppConfig.sdkVersion > 10 && AppConfig.sdkVersion < 14) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		Logger.info("test",
				"====================== onCreateMxActivity==========================");
		// Each action registered here arrives in onReceive, which branches on the action string.
		ReceiverOwner.getInstance().register("com.mx.garralia.CONN_MOBILE_ACTIVITY", this);
		ReceiverOwner.getInstance().register("com.mx.garralia.CONN_WIFI_ACTIVITY", this);
		ReceiverOwner.getInstance().register(ConnectivityManager.CONNECTIVITY_ACTION,
				this);
		ReceiverOwner.getInstance().register("com.mx.garralia.VERSION_UPDATE", this);
		ReceiverOwner.getInstance().register("com.mx.garralia.SHOW_NOTIFYCATION", this);
		ReceiverOwner.getInstance().register(
				"com.mx.intent.broadcast.EXCUTE_COMMAND", this);
		ReceiverOwner.getInstance().register("com.mx.garralia.DOWNLOAD", this);
		ReceiverOwner.getInstance().register("com.mx.garralia.MX_MESSAGE_BAR", this);
		ReceiverOwner.getInstance().register("com.mx.garralia.OPEN_BG_IN_NEW", this);

		// Package-added and removed broadcasts carry package: data URIs, so the filter has to name
		// that scheme for them to match; onReceive then rebuilds the menu.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");

		ReceiverOwner.getInstance().registerFilter(filter, this);
		ReceiverOwner.getInstance().register("com.mx.garralia.FEEDBACK_NEW_REPLY", this);

        // Both updates run in one transaction, and their order matters: rows still marked 2 from
        // an older run are cleared first, then rows marked with bit 1 become 2, the saved-tab mark
        // afterSetup looks for. A row with status 1 ends as 2; one with status 3 is cleared by the
        // first update and then no longer matches the second, so it ends as 0. Swapping the two
        // statements would erase the rows just promoted.
        SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
        db.beginTransaction();
        try {
        	db.execSQL("UPDATE history SET status=0 WHERE (status&2)=2");
            db.execSQL("UPDATE history SET status=2 WHERE (status&1)=1");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

		// The icon store opened here is closed again in onDestroyed.
		WebIconDatabase.getInstance().open(getDir("webIcons", Context.MODE_PRIVATE).getPath());
		
		BookmarkDb.retainBookmarkIcons();
        
		// onReceive schedules the same task id again when a Wi-Fi or mobile connection broadcast
		// arrives and StatisticsTask has not yet uploaded.
		TaskManager.getInstance().schedule(getUiHandler(), 8388611);

		// The settings were applied before this observer came: it applies them now, so the saved
		// download folder is in force from the start.
		SettingsObserver settingsObserver = new SettingsObserver(this);
		PreferenceManager2.getInstance().addObserver(settingsObserver);
		settingsObserver.update(PreferenceManager2.getInstance(), null);
		PreferenceManager2.getInstance().registerListener(this);
		GestureRegistry.loadGestures(this);

		// initial width and height for icon
		iconWidth = getApplicationContext().getResources()
				.getDimensionPixelSize(R.dimen.default_icon_width);
		iconHeight = getApplicationContext().getResources()
				.getDimensionPixelSize(R.dimen.default_icon_height);

		// A single listener object serves both the gesture callbacks and double taps.
		BrowserGestureListener listener = new BrowserGestureListener(this);
		this.gestureTracker = new GestureTracker(this, listener, (byte) 0);
		this.gestureTracker.setOnDoubleTapListener(listener);

		SuggestionRegistry.getInstance().registerProvider("provider://default", new UrlSuggestionProvider(this));

		// init must run before any entry is added; the instance is fetched once into viewManager,
		// and later lines call getInstance again on the same object.
		TabViewManager.getInstance().init(this);
		TabViewManager viewManager = TabViewManager.getInstance();
		// entries are matched in the order added: the start page's comes before the web pages'
		TabViewManager.getInstance().addEntry(
				"com.mx.garralia.navigation.MxHomeView",
				"http://www.start-page.example");
		viewManager.addEntry(
				PreferenceManager2.getWebClientClassName(),
				"^https?://.*");
		TabViewManager.getInstance().addEntry(
				"com.mx.garralia.clientviews.MxLocalWebClientView",
				"^((content)|(file))://.*");
		TabViewManager.getInstance().addEntry(
				"com.mx.garralia.clientviews.BrowserClientViewIndex",
				"^mx://views$");
		TabViewManager.getInstance().addEntry("com.mx.garralia.navigation.MxHomeView",
				"mx://blank");
		TabViewManager.getInstance().addEntry(
				"com.mx.garralia.clientviews.MxSkinSettingsClientView",
				"mx://skin");
		TabViewManager.getInstance().addEntry(
				"com.mx.garralia.clientviews.MxHistoryClientView",
				"mx://his");
		TabViewManager.getInstance().addEntry(
				"com.mx.garralia.addons.MxExistsAddonsClientView",
				"mx://addons/installed");
		TabViewManager.getInstance().addEntry(
				"com.mx.garralia.addons.MxAddonsListClientView",
				"mx://addons/market");
		TabViewManager.getInstance().addEntry(
				"com.mx.garralia.tabsync.MxSyncTabClientView",
				"mx://tab");
		TabViewManager.getInstance().addEntry(
				"com.mx.garralia.navigation.MxWebNavigationView",
				"mx://webnav");
		// MxHomeView is named here as the default tab view as well.
		TabViewManager.getInstance().setDefaultTabView(
				"com.mx.garralia.navigation.MxHomeView");

		// The flag constant is read by reflection rather than named directly; if the lookup fails
		// the exception is printed and the window simply goes without hardware acceleration.
		if(AppConfig.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			try {
				Field FLAG_HARDWARE_ACCELERATED = WindowManager.LayoutParams.class
						.getField("FLAG_HARDWARE_ACCELERATED");
				if (FLAG_HARDWARE_ACCELERATED != null) {
					int flag = FLAG_HARDWARE_ACCELERATED
							.getInt(WindowManager.LayoutParams.class);
					getWindow().setFlags(flag, flag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// StartupRunnable runs three seconds after setup on the UI handler, leaving that work
		// until after the first screen is up.
		getUiHandler().postDelayed(new StartupRunnable(this), 3000);
	}

	/**
	 * Touches on the content area go to BrowserTouchHandler; keeping the holder in tabController
	 * gives later code access to its toolbar.
	 */
	@Override
	public final ContentHolder createContentHolder() {
		tabController = new BrowserContentView(this,
				new BrowserTouchHandler(this));
		return tabController;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case R.string.menu_about:
			String version = " " + AppConfig.versionName + " Build "
					+ AppConfig.versionCode;
			String message = getString(R.string.about_message, version + " "
					+ PreferenceManager2.getInstance().getString("extra_info", ""));

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.about_title)
					.setIcon(R.drawable.icon)
					.setMessage(message)
					.setPositiveButton(R.string.ok, null)
					.create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.update_title)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.no_use_message)
					.setPositiveButton(R.string.ok, null)
					.create();
			break;
		// The close-others box starts checked, and CheckedConfirmListener receives the box to read
		// its state when OK is pressed.
		case 1:
			CheckBox cb = new CheckBox(this);
			cb.setText(R.string.contextmenu_close_others);
			cb.setChecked(true);

			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(getText(R.string.dialog_too_many_tabs))
					.setView(cb)
					.setPositiveButton(getText(R.string.ok),
							new CheckedConfirmListener(this, cb))
					.setNegativeButton(getText(R.string.cancel),
							new NoOpClickListener(this)).create();
			break;
		// The build line is parsed as HTML and given LinkMovementMethod, so any links in it can be
		// followed from the dialog.
		case 4:
			String mVersion = " " + AppConfig.versionName + " Build "
					+ AppConfig.versionCode + " Channelid "
					+ AppConfig.channelId + " Revision "
					+ AppConfig.revision + " AD Channelid "
					+ AppConfig.channelIdAlt + " Release Date= "
					+ AppConfig.releaseDate;

			TextView msgTextView = new TextView(getBaseContext());
			msgTextView.setMovementMethod(LinkMovementMethod.getInstance());
			msgTextView.setText(Html.fromHtml(mVersion));

			Log.e("URL", AppConfig.configUrl);

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.about_title).setIcon(R.drawable.icon)
					.setView(msgTextView).setPositiveButton(R.string.ok, null)
					.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Returns null for an intent with no data URI, which callers treat the same as an empty URL.
	 */
	private static String getUrlFromIntent(Intent intent) {
		Uri data = intent.getData();
		return data != null ? data.toString() : null;
	}

	/**
	 * The appId check comes first so a missing id fails before any view is made; TabViewManager
	 * picks the view class by matching the URL against the entries set up in setupContent.
	 */
	private static MxBrowserClientView createClientView(
			String url, String appId) {
		if (appId == null) {
			throw new NullPointerException("appId");
		}

		MxBrowserClientView newView = TabViewManager
				.getInstance().createClientView(url);
		newView.setAppId(appId);
		return newView;
	}

	/**
	 * Routes a URL to a tab, unless handleSpecialUrl has already consumed it. For CURRENT, a URL
	 * equal to the current tab's address runs the refresh command, any other URL pushes a new view
	 * into the current group, and with no groups at all it opens at index 0. Other positions
	 * become an insertion index: selected 3 gives LEFT 2, RIGHT 4, FIRST 0 and LAST the tab count.
	 */
	private void openUrlInTab(String url, TabPosition pos, String appId,
			boolean isAnim) {
		Logger.info(TAG, "openUrlInTab: url" + url);
		if (handleSpecialUrl(url)) {
			return;
		}
		int tabIndex = 0;
		if (pos == TabPosition.CURRENT) {
			if (getPageManager().getGroupCount() > 0) {
				if (getPageManager().getCurrentTab() != null) {
					if (url.equals(((BrowserTab) getPageManager()
							.getCurrentTab()).getSummary())) {
						// the refresh command, as reload() of a local page is its page-stack back
						handleMenuCommand(32835);
					} else {
						MxBrowserClientView view = createClientView(url, appId);
						getPageManager().showTab(view);
						view.setUrl(url);
					}
				} else {
					MxBrowserClientView view = createClientView(url, appId);
					getPageManager().showTab(view);
					view.setUrl(url);
				}
			} else {
				openUrlOnNewTab(url, true, 0, appId);
			}
		} else {
			if (pos == TabPosition.FIRST) {
				tabIndex = 0;
			} else if (pos == TabPosition.LEFT) {
				// LEFT of the first tab is clamped: selected 0 gives -1, which becomes 0.
				tabIndex = tabPanel.getSelectedIndex() - 1;
				if (tabIndex < 0)
					tabIndex = 0;
			} else if (pos == TabPosition.RIGHT) {
				tabIndex = tabPanel.getSelectedIndex() + 1;
			} else if (pos == TabPosition.LAST) {
				tabIndex = tabPanel.getTabCount();
			}
			openUrlOnNewTab(url, isAnim, tabIndex, appId);
		}
	}

	/**
	 * Adds a tab strip entry and a page-manager group at tabIndex, then loads the URL. More than
	 * 20 groups shows dialog 1 instead, so with 20 open a 21st can still be made. The URL is only
	 * set once the view sits in a group; if insertTab returns null, dialog 1 is shown.
	 */
	private void openUrlOnNewTab(String url, boolean isAnim, int tabIndex,
			String appId) {
		if (getPageManager().getGroupCount() > 20) {
			showDialog(1);
			return;
		}

		if (url != null) {
			url = url.trim();
		}

		MxBrowserClientView newView = createClientView(url, appId);

		if (newView != null) {
			String title = newView.getTitle();
			// A view with no title yet gets the default title, so the strip entry is never blank.
			if (TextUtils.isEmpty(title)) {
				title = getResources().getString(
						R.string.view_title_default);
			}
			tabPanel.addTab(title, isAnim, tabIndex);
			Logger.info(TAG, "before: openUrlOnNewTab url:" + url);
			TabGroup group = getPageManager().insertTab(newView, isAnim,
					tabIndex);
			if (group != null) {
				Logger.info(TAG, "openUrlOnNewTab url:" + url);
				newView.setUrl(url);
			} else {
				showDialog(1);
			}
		}
	}

	/**
	 * Builds the on-screen frame around the content: the top panel holds the tab strip, address
	 * panel and message bar in that order; the fullscreen drawer and progress bar sit at the top
	 * of the main frame; the toolbar goes at the bottom. It then opens the first tab if there is
	 * none and decides whether to offer the vote dialog.
	 */
	@Override
	protected final void afterSetup() {
		// create top panel and add to main frame
		topPanel = (LinearLayout) View.inflate(this, R.layout.mx_top_panel, null);
		progressBar = (ProgressBar) View.inflate(this, R.layout.mx_full_screen_progressbar, null);

		// The tab strip is made once and reused; removeAllTabs and the loop then copy the titles
		// of any groups the page manager already holds and reselect its current group.
		if (tabPanel == null) {
			tabPanel = new TabPanel(this, this);
			tabPanel.setEventListener(this);
		}

		tabPanel.removeAllTabs();
		int count = getPageManager().getGroupCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				tabPanel.addTab(((BrowserTab) getPageManager()
						.getGroup(i).getTab()).getTitle(), false);
			}

			tabPanel.selectTab(getPageManager().getCurrentGroupIndex());
		}
		topPanel.addView(tabPanel, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(
						R.dimen.tb_tab_height)));

		// add address panel to top panel
		addressPanel = new AddressPanel(this, this, this);
		topPanel.addView(addressPanel, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(
						R.dimen.address_panel_height)));
		// add message bar
		topPanel.addView(this.getMessageBar().getContentView());
		setTopView(topPanel);

		fullScreenDrawerView = View
				.inflate(this, R.layout.full_screen_top_sliding_drawer, null);
		FrameLayout.LayoutParams drawer = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(
						R.dimen.full_screen_slding_drawer_height));
		drawer.gravity = Gravity.TOP;
		getMainFrame().addView(fullScreenDrawerView, drawer);

		topDrawer = (MultiDirectionSlidingDrawer) fullScreenDrawerView
				.findViewById(R.id.top_sliding_drawer);
		// The drawer layout must contain top_sliding_drawer; setLoadingUi, applyFullscreen and
		// showFullscreenBars use it without null checks, so a missing one stops here.
		if (topDrawer == null) {
			throw new IllegalStateException(
					"can't find top sliding drawer resource");
		}

		FrameLayout.LayoutParams fparam = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(
						R.dimen.full_screen_progress_height));
		fparam.gravity = Gravity.TOP;
		getMainFrame().addView(progressBar, fparam);

		bottomToolBar = (MxToolBar) View.inflate(this, R.layout.mx_tool_bar, null);
		setBottomView(bottomToolBar);

		// if no view, try to show homepage or process intent.
		if (getPageManager().getGroupCount() == 0) {
			Intent intent = getIntent();
			int intentFlags = intent.getFlags();

			String appId = null;
			
			String url = getUrlFromIntent(intent);
			Logger.info(TAG, "setupMainContent: url " + url);

			String action = intent.getAction();
			if (Intent.ACTION_MAIN.equals(action)) {
				appId = "com.mx.garralia.local";
			} else {
				appId = intent.getStringExtra("appid");
				if (TextUtils.isEmpty(appId)) {
					appId = "com.mx.garralia.others";
				}
			}

			// launched from the recent tasks list
			if (((intentFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)) {
				url = "http://www.start-page.example";
			}

			if (handleIntentAction(intent)) {
			} else {
				if (TextUtils.isEmpty(url)) {
					Cursor c = BrowserDatabase.getInstance()
							.getUserDatabase()
							.query("history",
									DbProjections.HISTORY_PROJECTION,
									"(status&2)=2",
									null, null, null, "last_visit DESC");
					boolean hasSavedTabs = c.getCount() > 0;
					c.close();
					url = (hasSavedTabs ? "mx://his" : PreferenceManager2
							.getInstance().homePage);
				}
				openUrlInTab(url, TabPosition.FIRST, appId, true);
				AppInitializer.log("MxBrowserActivity" + "--end");
			}
		}

		AccountManager.getInstance().refresh();
		
		if (PreferenceManager2.getInstance().preferFullScreen) {
			setFullscreen(true);
		}

		// The vote dialog is due when voteStatus is not 1 and the interval is not negative, and
		// today is not before the release date plus that many days; with an interval of 30 it
		// first shows 30 days after release. A non-numeric interval makes parseInt throw.
		boolean showVoteDialog = false;

		if (PreferenceManager2.getInstance().voteStatus != 1
				&& Integer.parseInt(PreferenceManager2.getInstance().voteIntervalDays) >= 0) {
			Date voteDate = DateUtil.addDays(
					DateUtil.parseDate(AppConfig.releaseDate,
							DateUtil.defaultPattern),
					Integer.parseInt(PreferenceManager2.getInstance().voteIntervalDays));
			showVoteDialog = DateUtil
					.compareDays(new Date(), voteDate) != -1;
		}

		if (showVoteDialog) {
			TaskManager.getInstance().execute(new VoteDialogTask(this, getUiHandler()));
		}
	}

	/**
	 * The resumed tab hears onResume first; if it is still loading, its loading state is shown
	 * again after the wake lock is settled.
	 */
	@Override
	protected final void onActivityResumed() {
		super.onActivityResumed();
		BrowserTab currentTab = (BrowserTab) getPageManager()
				.getCurrentTab();
		if (currentTab != null) {
			currentTab.onResume();
		}

		updateWakeLock();
		if (getPageManager().getCurrentTab() != null
				&& ((BrowserTab) getPageManager()
						.getCurrentTab()).isLoading()) {
			((BrowserTab) getPageManager()
					.getCurrentTab()).showLoadingState();
		}
	}

	/**
	 * The current tab gets onStop and then onPause, and the wake lock is rechecked on the way out.
	 */
	@Override
	protected final void onActivityPaused() {
		super.onActivityPaused();
		if ((getPageManager()!= null)
				&& (getPageManager().getGroupCount() >= 0)
				&& (getPageManager().getCurrentTab() != null)) {
			((BrowserTab) getPageManager()
					.getCurrentTab()).onStop();
			((BrowserTab) getPageManager()
					.getCurrentTab()).onPause();
		}
		updateWakeLock();
	}

	/**
	 * Called on both resume and pause; when the keep-screen-on preference is off it does nothing.
	 */
	private void updateWakeLock() {
		// When keep-screen-on is enabled, acquire the wake lock if there is none,
		// otherwise release the held one.
		if (PreferenceManager2.getInstance().keepScreenOn) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
						getClass().getCanonicalName());
				wakeLock.acquire();
			} else {
				if (wakeLock.isHeld()) {
					wakeLock.release();
					wakeLock = null;
				}
			}
		}
	}

	@Override
	public final void onNewTabClicked() {
		UiStatistics.getInstance().recordAction(512);
		openUrlInTab("mx://blank", TabPosition.LAST, "com.mx.garralia.local", true);
	}

	@Override
	public final void onTabLongClicked() {
		tabPanel.showContextMenu();
	}

	/**
	 * Answers whether the tab strip may drop the tab at index: true only when its group was
	 * removed. The closed tab's address is pushed to closedUrls in both branches so it can be
	 * reopened.
	 */
	@Override
	public final boolean onTabRemoving(int index) {
		boolean isClosed = false;

		// the last remaining tab is never closed: it is replaced by a blank tab,
		// unless it already shows one
		if (getPageManager().getGroupCount() == 1) {
			BrowserTab currentTab = (BrowserTab) getPageManager().getCurrentTab();
			boolean isBlankTab = false;
			if (currentTab != null) {
				String url = currentTab.getSummary();
				isBlankTab = (url != null && url
						.startsWith("mx://blank"));
			}

			if (isBlankTab) {
				showToolbarMessage(getString(R.string.cannot_remove_last_homepage));
			} else {
				this.closedUrls.push(((BrowserTab) getPageManager()
						.getGroup(index).getTab()).getSummary());
				MxBrowserClientView view = createClientView(
						"mx://blank", "com.mx.garralia.local");
				view.setUrl("mx://blank");
				getPageManager().replaceCurrentTab(view, true);
			}

		} else {
			UiStatistics.getInstance().recordAction(16384);
			if (this.closedUrls != null) {
				this.closedUrls.push(((BrowserTab) getPageManager()
						.getGroup(index).getTab()).getSummary());
			}
			getPageManager().removeGroup(index);
			isClosed = true;
		}
		return isClosed;
	}

	/**
	 * The strip's removeTab does the closing; the open-tab list is saved again afterwards.
	 */
	public final void closeTabAt(int index) {
		tabPanel.removeTab(index);
		saveOpenTabs();
	}

	/**
	 * Tabs to the right go first, from the end, so lower indices do not shift; then index 0 is
	 * closed once per tab on the left. With five tabs and index 2 selected, tabs 4 and 3 close,
	 * then index 0 twice, and the selected tab ends up alone at 0.
	 */
	public final void closeOtherTabs() {
		int currentTabIndex = tabPanel.getSelectedIndex();

		// close tabs on the right
		int count = tabPanel.getTabCount();
		for (int i = count - 1; i > currentTabIndex; i--) {
			tabPanel.removeTab(i);
		}

		// close tabs on the left
		for (int i = 0; i < currentTabIndex; i++) {
			closeTabAt(0);
		}

		saveOpenTabs();
	}

	/**
	 * Each selection records statistic 32, then the page manager shows the group at the same
	 * index.
	 */
	@Override
	public final void onTabSelected(int selectedTab) {
		UiStatistics.getInstance().recordAction(32);
		getPageManager().switchGroup(selectedTab);
	}

	/**
	 * Shows a short message; the same as showToast.
	 */
	final void showToolbarMessage(CharSequence message) {
		showToast(message);
	}

	public final void updateAddressBar(String url) {
		if (!TextUtils.isEmpty(url)
				&& (url.equals("mx://blank") || url
						.equals("http://www.start-page.example"))) {
			addressPanel.setUrl("");
			addressPanel.setHint(getResources().getString(
					R.string.address_panel_error_empty));
		} else {
			addressPanel.setUrl(url);
		}
	}

	/**
	 * If the tab now current is a web view, the loading UI is reset so the stop button left over
	 * from the closed tab goes away.
	 */
	@Override
	public final void onTabRemoved(int index) {
		if (getPageManager().getCurrentTab() instanceof MxWebClientView) {
			setLoadingUi(false);
		}
		closeTabAt(index);
	}

	/**
	 * The refresh and stop requests reuse menu commands 32835 and 32834, so they act exactly like
	 * the matching toolbar buttons.
	 */
	@Override
	public final void onRefreshRequested() {
		handleMenuCommand(32835);
	}

	@Override
	public final void onStopRequested() {
		handleMenuCommand(32834);
	}

	@Override
	public final void onResult(String url, boolean isAnim) {
		Logger.info(TAG, "open URL:" + url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		url = url.trim();
		StatisticsManager.getInstance().recordUiTap(2, 3);
		BrowserTab currentTab = (BrowserTab) getPageManager()
				.getCurrentTab();
		if (currentTab != null) {
			getPageManager().getCurrentTab();
		}
		if (handleSpecialUrl(url)) {
			return;
		}
		if (url.startsWith("mx:") || url.startsWith("file:")) {
			// pass:
		} else if (PathUtil.HTTP_PATTERN.matcher(url).matches() || PathUtil.FILE_PATTERN.matcher(url).matches()) {
			if (!TextUtils.isEmpty(Uri.parse(url).getScheme())) {
				// pass:
			} else {
				url = "http://" + url;
			}
		} else {
			url = SearchEngineManager.getInstance().buildSearchUrl(url);
			int selectedEngineIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("search_engine_item_position", 0);
			String engineName = (String) ((SearchEngineItem) SearchEngineManager.getInstance().getEngines().get(selectedEngineIndex)).title;
			StatisticsManager.recordWebCount(5, engineName);
		}
		UiStatistics.getInstance().recordAction(2048);

		if (!isAnim) {
			openUrlInTab(url, TabPosition.CURRENT, "com.mx.garralia.local", true);
		} else {
			openUrlInTab(url, TabPosition.LAST, "com.mx.garralia.local", true);
		}
	}

	/**
	 * Handles the com.mx.garralia.OPEN_URL, com.mx.garralia.SEARCH and
	 * com.mx.garralia.SHARE actions.
	 * 
	 * @return true if the intent was handled
	 */
	private boolean handleIntentAction(Intent intent) {
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return false;
		}
		String appId = intent.getStringExtra("appid");
		boolean inNew = intent.getBooleanExtra("newtab", false);
		if (TextUtils.isEmpty(appId)) {
			appId = "com.mx.garralia.others";
		}
		if (action.equals("com.mx.garralia.OPEN_URL")) {
			String url = intent.getStringExtra("url");
			String mode = intent.getStringExtra("mode");
			if (!TextUtils.isEmpty(url)) {
				// The wap mode adds the gate parameter with a leading &, so it assumes the URL
				// already has a query part.
				if (mode != null && mode.equals("wap")) {
					url += "&_gate_=_mygate_";
				}
				if (inNew) {
					openUrlInTab(url, TabPosition.LAST, appId, true);
				} else {
					openUrlInTab(url, TabPosition.CURRENT, appId, true);
				}
				return true;
			}
		} else if (action.equals("com.mx.garralia.SEARCH")) {
			String keywords = intent.getStringExtra("keywords");
			String url = SearchEngineManager.getInstance()
					.buildSearchUrl(keywords);
			if (inNew) {
				openUrlInTab(url, TabPosition.LAST, appId, true);
			} else {
				openUrlInTab(url, TabPosition.CURRENT, appId, true);
			}
			return true;
		} else if (action.equals("com.mx.garralia.SHARE")) {
			return true;
		}
		return false;
	}

	private boolean handleSpecialUrl(String url) {
		if (url.startsWith("mx://")) {
			StatisticsManager.getInstance().recordUeEvent(3, url);
		} else if (url.startsWith("mx:")) {
			return false;
		}

		if (url.startsWith("market://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
				Toast.makeText(this, getString(R.string.no_market_app),
						Toast.LENGTH_SHORT).show();
				return true;
			}
			startActivity(intent);
			return true;
		} else if (url.startsWith("rtsp://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
				Toast.makeText(this, getString(R.string.no_rtsp_app),
						Toast.LENGTH_SHORT).show();
				return true;
			}
			startActivity(intent);
			return true;
		} else if (url.equalsIgnoreCase("mx://login")) {
			handleMenuCommand(32812);
			return true;
		} else if (url.equalsIgnoreCase("mx://fav") || url.equalsIgnoreCase("about:favorites")) {
			handleMenuCommand(32772);
			return true;
		} else if (url.equalsIgnoreCase("http://mm:blank")
				|| url.equalsIgnoreCase("about:blank")) {
			openUrlInTab("mx://nav", TabPosition.LAST, "com.mx.garralia.local",
					true);
			return true;
		} else if (url.equalsIgnoreCase("mx://help")) {
			handleMenuCommand(32779);
			return true;
		} else if (url.equalsIgnoreCase("mx://feedback")) {
			handleMenuCommand(32820);
			return true;
		} else if (url.equalsIgnoreCase("mx://info")) {
			showDialog(4);
			return true;
		} else if (url.startsWith("wtai://wp/")) {
			try {
				if (url.startsWith("wtai://wp/mc;")) {
					String mobile = url.substring("wtai://wp/mc;".length());
					Intent call = new Intent(Intent.ACTION_VIEW, Uri
							.parse("tel:" + mobile));
					startActivity(call);
					return true;
				}
			} catch (ActivityNotFoundException e) {
				Logger.errorThrowable(TAG, e.getMessage(),
						e.fillInStackTrace());
			}
		} else if (url.startsWith("tel:")) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} catch (ActivityNotFoundException e) {
				Logger.errorThrowable(TAG, e.getMessage(),
						e.fillInStackTrace());
			}
		} else if (url.startsWith("sms:")) {
			try {
				Browser.sendString(this, url);
				return true;
			} catch (ActivityNotFoundException e) {
				Logger.errorThrowable(TAG, e.getMessage(),
						e.fillInStackTrace());
			}
		} else if (url.startsWith("mailto:")) {
			try {
				Uri me = Uri.parse(url);
				Intent send = new Intent(Intent.ACTION_SENDTO, me);
				startActivity(send);
				return true;
			} catch (ActivityNotFoundException forIce) {
				forIce.printStackTrace();
			}
		} else if (url.endsWith(".mp3") || url.endsWith(".wav")
				|| url.endsWith(".mid") || url.endsWith(".amr")) {
		} else if (url.startsWith("rtsp:") || url.endsWith(".sdp")
				|| url.endsWith(".m3u8") || url.endsWith(".3gp")
				|| url.endsWith(".mp4")) {
		} else if (url
				.matches("^(https?|mx|file|content)://.*")) {
		} else if (url.startsWith("about:")) {
			if (url.equalsIgnoreCase("about:last")
					|| url.equalsIgnoreCase("about:history")) {
				handleMenuCommand(32774);
				return true;
			} else if (url.equalsIgnoreCase("about:plugins")) {
				handleMenuCommand(32836);
				return true;
			} else if (url.equalsIgnoreCase("about:config")) {
				handleMenuCommand(32777);
				return true;
			} else {
				return false;
			}
		} else if (url.startsWith("openApp.jdMobile://") // jd
				|| url.startsWith("maxthon://") // im
				|| url.toLowerCase().startsWith("thunder://") // thunder
		) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				Logger.errorThrowable(TAG, e.getMessage(),
						e.fillInStackTrace());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Handles an intent delivered to the running activity. Because && binds tighter than ||, a
	 * start from the recent-tasks list returns early whatever its URL, while a launcher intent
	 * returns early only without a URL. Custom actions go to handleIntentAction; other intents
	 * with a URL are placed by action, with a MIME type appended as a query, so data /a with type
	 * text/html becomes /a?text/html.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		int intentFlags = intent.getFlags();
		String url = getUrlFromIntent(intent);

		if (TextUtils.isEmpty(url)
				&& Intent.ACTION_MAIN.equals(action)
				|| ((intentFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)) {
			return;
		}
		String appId = intent.getStringExtra("appid");
		Logger.error(TAG, "appId=" + appId);
		if (TextUtils.isEmpty(appId)) {
			appId = "com.mx.garralia.others";
		}
		if (handleIntentAction(intent)) {
		} else {
			if (!TextUtils.isEmpty(url)) {
				String type = intent.getType();
				if (type != null) {
					url = url + "?" + type;
				}
				if (TextUtils.isEmpty(action)) {
					Logger.info(TAG, "receive intent that action is null");
					openUrlInTab(url, TabPosition.LAST, appId, true);
				} else if (action.equals("com.mx.garralia.OPEN_CURRENT")) {
					// OPEN_CURRENT loads into the current tab only for a caller that gave its own
					// app id; the default others id still gets a new tab.
					if (!appId.equals("com.mx.garralia.others")) {
						openUrlInTab(url, TabPosition.CURRENT, appId, true);
					} else {
						openUrlInTab(url, TabPosition.LAST, appId, true);
					}
				} else if (action.equals("com.mx.garralia.OPEN_IN_NEW")) {
					openUrlInTab(url, TabPosition.LAST, appId, true);
				} else if (action.equals("com.mx.garralia.OPEN_BG_IN_NEW")) {
					openUrlInTab(url, TabPosition.LAST, appId, false);
					return;
				} else if (action.equals("com.mx.garralia.weather")) {
					openOrSwitchTo(url);
					return;
				} else {
					if ((url != null) && (url.equalsIgnoreCase("mx://fav"))) {
						onCommand(32772, null);
						return;
					}
					openUrlInTab(url, TabPosition.LAST, appId, true);
				}

			}
		}
	}

	@Override
	public final void onVisitedHistoryUpdated(BrowserTab tab) {
		WebIconDatabase.getInstance().retainIconForPageUrl(tab.getSummary());
	}

	@Override
	public final void onLoadFinished(boolean inBackground) {
		if (!inBackground) {
			setLoadingUi(false);
		}
	}

	/**
	 * Background tabs do not touch the shared progress display; at 100 the cookie store is synced
	 * so the finished page's cookies are saved.
	 */
	@Override
	public final void onProgressChanged(int progress, boolean inBackground) {
		if(inBackground){
			return;
		}
		if (progress == 100) {
			CookieSyncManager.getInstance().sync();
		}
        updateProgress(progress);
	}

	/**
	 * entered false switches to the loading UI and shows the new address; the favicon is saved
	 * whatever entered is.
	 */
	@Override
	public final void onUrlLoaded(String url, Bitmap favicon, boolean entered) {
		if (!entered) {
			setLoadingUi(true);
			updateAddressBar(url);
		}

		saveFavicon(url, favicon);
	}

	/**
	 * Address panel state 1 means loading and 2 idle; applyFullscreen reads state 1 to keep the
	 * progress bar visible. While loading, slot 4 of the floating toolbar and slot 3 of the bottom
	 * bar become stop (32834); when idle they go back to multi-window (32848) and refresh (32835).
	 */
	private void setLoadingUi(boolean isLoading) {
		if (isLoading) {
			addressPanel.setState(1);
			// In fullscreen with the drawer closed, the progress bar takes the drawer's place;
			// with the drawer open the bar is not shown.
			if(isFullscreen() && !topDrawer.isOpened()){
				fullScreenDrawerView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}
			tabController.toolbar.setButton(4,
					32834,
					R.drawable.tb_float_btn_stop, R.drawable.tb_float_btn_bg,
					this);
			tabController.toolbar.setEnabled(false);
			bottomToolBar.setButton(3,
					32834,
					R.drawable.btn_bottom_stop, R.drawable.tb_btn_bg, this);
		} else {
			addressPanel.setState(2);
			progressBar.setVisibility(View.INVISIBLE);
			tabController.toolbar
					.setButton(
							4,
							32848,
							R.drawable.tb_float_btn_multiwindow,
							R.drawable.tb_float_btn_bg, this);
			bottomToolBar.setButton(
					3,
					32835,
					R.drawable.btn_bottom_refresh, R.drawable.tb_btn_bg,
					this);
			
			if(isFullscreen()){
				fullScreenDrawerView.setVisibility(View.VISIBLE);
				tabController.toolbar.show(true);
			}else{
				fullScreenDrawerView.setVisibility(View.INVISIBLE);
			}

		}
	}

    /**
     * The address panel always gets the value; in fullscreen the top bar is hidden at 0 or below
     * and at 100 but still takes the value, so it is current when shown again.
     */
    private void updateProgress(int progress){
        addressPanel.setProgress(progress);
        if(isFullscreen()){
            if (progress <= 0 || progress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

	/**
	 * The toolbar layout is always redone; the current tab is told about the change only below
	 * FROYO.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.getToolBar().updateLayout();
		if ((getPageManager().getCurrentTab() != null)
				&& (AppConfig.sdkVersion < Build.VERSION_CODES.FROYO)) {
			((BrowserTab) getPageManager()
					.getCurrentTab())
					.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public final void onReceivedIcon(BrowserTab tab, Bitmap thumbnail) {
		saveFavicon(tab.getSummary(), thumbnail);
		BookmarkDb.updateFavicon(tab.getSummary(), thumbnail);
	}

	private static void saveFavicon(String url, Bitmap favicon) {
		if ((favicon == null) || TextUtils.isEmpty(url)) {
			return;
		}
		SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
		ContentValues values = new ContentValues();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		favicon.compress(Bitmap.CompressFormat.PNG, 100, os);
		values.put("favicon", os.toByteArray());
		url = PathUtil.normalizeUrl(url);
		long time = System.currentTimeMillis();
		int count = db.update("history", values, "url LIKE ?", new String[] {
				url + "%" });
		time = System.currentTimeMillis() - time;
		Logger.debug(TAG, "update favicon; [" + count + "] rows; [" + time
				+ "] ms; url:" + url);
	}

	/**
	 * The strip title changes only when this tab is the view showing in its group, so a title from
	 * a page deeper in a group's stack does not relabel the strip. A visit is written to history
	 * unless traceless mode is on, and the open-tab list is saved every time.
	 */
	@Override
	public final void onReceivedTitle(BrowserTab tab, String title) {

		Logger.info(TAG, "recevice title :" + tab.toString());
		int groupIndex = getPageManager().indexOfGroupContaining(
				tab);
		if (0 <= groupIndex
				&& groupIndex < getPageManager().getGroupCount()) {
			
			if (getPageManager().isGroupShowing(groupIndex, tab)) {
				tabPanel.setTabTitle(title, groupIndex);
			}

		} else {
			Logger.warn(
					TAG,
					"not found client view in view groups"
							+ tab.getSummary());
		}

		if (!PreferenceManager2.getInstance().traceless) {
			HistoryDb.addVisit(tab.getSummary(), tab.getTitle());
		}
		saveOpenTabs();
	}

	/**
	 * Collects the address showing in each group in strip order, skipping groups with no tab, and
	 * hands the list to HistoryDb.setSyncStatus.
	 */
	private void saveOpenTabs() {
		ArrayList urlList = new ArrayList();
		for (int i = 0; i < getPageManager().getGroupCount(); i++) {
			BrowserTab tab = (BrowserTab) getPageManager().getGroup(
					i).getTab();
			if (tab != null) {
				urlList.add(tab.getSummary());
			}
		}
		HistoryDb.setSyncStatus(urlList);
	}

	/**
	 * Decides whether the activity takes over a link clicked inside tab; false leaves the tab to
	 * load it. Special URLs and the open-links-in-new-tab preference come first. From FROYO on,
	 * with speed mode off, the tab keeps the link. Otherwise a tab strictly between the first and
	 * last gets a new view in its own group: with four tabs, indexes 1 and 2 do, while 0, 3 and an
	 * unknown -1 load into the current tab.
	 */
	@Override
	public final boolean shouldOverrideUrl(BrowserTab tab, String url) {

		// The placeholders are replaced only when the marker appears after the first character,
		// since indexOf must be greater than 0.
		if (url.indexOf("mm.vendor.example") > 0) {
			url = AppConfig.replaceUrlPlaceholders(url);
		}
		if (url.startsWith("mx://")) {
			StatisticsManager.getInstance().recordUeEvent(3, url);
		}
		if (handleSpecialUrl(url)) {
			return true;
		}
		if (PreferenceManager2.getInstance().openLinksInNewTab) {
			openUrlInTab(url, TabPosition.LAST, "com.mx.garralia.local", false);
			return true;
		}
		if (AppConfig.sdkVersion >= Build.VERSION_CODES.FROYO) {
			BrowserSettings settings = (BrowserSettings) PreferenceManager2
					.getInstance().getWebSettings();
			Logger.info(
					"speedmode",
					"shouldOverrideUrlLoading: mEnableSpeedMode: "
							+ settings.speedModeEnabled + "  " + settings);
			if (!settings.speedModeEnabled)
				return false;
		}
		int tabIndex = getPageManager().indexOfGroupContaining(tab);
		if (0 < tabIndex && tabIndex < (tabPanel.getTabCount() - 1)) {

			if (handleSpecialUrl(url)) {
				return true;
			}
			TabGroup tabGroup = getPageManager().getGroup(
					tabIndex);
			if (tabGroup != null) {
				MxBrowserClientView view = createClientView(
						url, "com.mx.garralia.local");
				tabGroup.addTab(view, true);
				view.setUrl(url);
			} else {
				throw new IllegalStateException(
						"the index:[" + tabIndex + "]"
								+ " specified does not exist");
			}
		} else {
			openUrlInTab(url, TabPosition.CURRENT, "com.mx.garralia.local", false);
		}
		return true;
	}

	/**
	 * The gateway preferences are switched on even when the current tab is not a web view; only
	 * the per-view switch and the toast need a web view.
	 */
	final void enableGateMode() {
		setGatewayEnabled(true);
		BrowserTab view = (BrowserTab) getPageManager()
				.getCurrentTab();
		if ((view == null) || !(view instanceof MxWebClientView)) {
			return;
		}
		((MxWebClientView) view).enableGateMode();
		showToolbarMessage(getText(R.string.gate_mode_wap).toString());
	}

	/**
	 * Each setting is written both to stored preferences and to the in-memory field, so code
	 * reading either sees the same value.
	 */
	private static void setGatewayEnabled(boolean enabled) {

		PreferenceManager2.getInstance().putBoolean("use_gateway", enabled);
		PreferenceManager2.getInstance().gateEnabled = enabled;

		PreferenceManager2.getInstance().putBoolean("support_gate", enabled);
		PreferenceManager2.getInstance().supportGate = enabled;
	}

	/**
	 * choices and values are parallel arrays; the saved ua_type is looked up in values to
	 * pre-check its choice, with index 0 when absent or unknown.
	 */
	private void showUserAgentDialog() {
		final String[] choices = getResources().getStringArray(
				R.array.pref_ua_choices);
		final String[] values = getResources()
				.getStringArray(R.array.pref_ua_values);

		String oldUaType = getSharedPrefs().getString(
				"ua_type", values[0]);

		int checkedItem = 0;
		for (int i = 0; i < values.length; i++) {
			if (oldUaType.equals(values[i])) {
				checkedItem = i;
				break;
			}
		}

		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.pref_ua_dialog_title))
				.setSingleChoiceItems(choices, checkedItem,
						new UserAgentChoiceListener(this, values)).create()
				.show();
	}
	
	/**
	 * Every command id ends up here, from the menu, toolbars, gestures, context menus and
	 * broadcasts; ids with no case go to the extension manager, and the method always returns
	 * true.
	 */
	@Override
	public final boolean handleMenuCommand(int command) {
		switch (command) {
		case 32772:
			startActivity(new Intent(this, BookmarkActivity.class));
			break;
		case 32774:
			openOrSwitchTo("mx://his");
			break;
		case 32777:
			startActivity(new Intent(this, BrowserPreferencesPage.class));
			break;
		// With a stored new_version above the running versionCode, the stored link and changelog
		// are offered in the update dialog; otherwise a tip is shown and the config resource is
		// downloaded again to check.
		case 32778: {
			if (!BrowserUtil.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, R.string.network_unavailable,
						Toast.LENGTH_LONG).show();
				break;
			}
			int new_version = PreferenceManager2.getInstance().getInt(
					"new_version", 0);
			if (new_version > AppConfig.versionCode) {
				String new_version_url = PreferenceManager2.getInstance()
						.getString("new_version_url", null);
				if (new_version_url != null) {
					showUpdateDialog(PreferenceManager2.getInstance()
							.getString("new_version_changelog", null), new_version_url);
				}
				break;
			}
			Toast.makeText(this, R.string.browser_update_tip,
					Toast.LENGTH_SHORT).show();
			// check the update
			ResourceManager.getInstance().downloadResource(
					AppConfig.configUrl, false);
		}
			break;
		case 32779:
			openUrlInTab(AppConfig.getInstance().getHelpUrl(), TabPosition.LAST, "com.mx.garralia.local", true);
			break;
		case 32783:
			confirmExit();
			break;
		case 32784:
		case 32824:
			((BrowserTab) getPageManager().getCurrentTab()).goBack();
			break;
		case 32785:
		case 32825:
			((BrowserTab) getPageManager().getCurrentTab()).goForward();
			break;
		case 32788:
			openOrSwitchTo(PreferenceManager2.getInstance().homePage);
			break;
		case 32789:
			((BrowserTab) getPageManager().getCurrentTab()).pageUp();
			break;
		case 32790:
			((BrowserTab) getPageManager().getCurrentTab()).pageDown();
			break;
		// Toggles fullscreen and swaps the icon on button 5 to match, so it shows the action the
		// next press will take; the tab's toolbar is then refreshed.
		case 32795: {
			MxToolBar bar = (MxToolBar) getMainFrame().findViewById(R.id.mx_tool_bar);
			if (isFullscreen()) {
				exitFullscreen();
				bar.setButton(5, 32795, R.drawable.tb_float_fullscreen, R.drawable.tb_btn_bg, this);
			} else {
				bar.setButton(5, 32795, R.drawable.tb_float_close_fullscreen, R.drawable.tb_btn_bg, this);
				UiStatistics.getInstance().recordAction(4096);
				setFullscreen(true);
			}
			((MxBrowserClientView) getPageManager().getCurrentTab()).updateToolBar();
		}
			break;
		case 32796:
			showFullscreenBars(true);
			break;
		case 32797:
            Logger.info("TabcontextMenu", "menu_tab_page_close is working");
			closeTabAt(tabPanel.getSelectedIndex());
			break;
		case 32798:
		case R.id.gesture_new_tab:
			onNewTabClicked();
			UiStatistics.getInstance().recordAction(32768);
			UiStatistics.getInstance().recordAction(1);
			break;
		case 32799:
		// Pops the most recently closed address and reopens it just right of the selected tab; an
		// empty popped value shows the empty-undo tip instead.
		case R.id.gesture_undo_close_tab: {
			String urlFromRecentlyClosedTabs = (String) closedUrls.pop();
			if (!TextUtils.isEmpty(urlFromRecentlyClosedTabs)) {
				openUrlInTab(urlFromRecentlyClosedTabs, TabPosition.RIGHT, "com.mx.garralia.local",	true);
				break;
			}
			showToolbarMessage(getText(R.string.undo_list_empty_tip));
		}
			break;
		case 32800:
		// Moving past either end does nothing, but the statistic is still recorded.
		case R.id.gesture_prev_tab: {
			int tabIndex = tabPanel.getSelectedIndex();
			if (tabIndex > 0)
				tabPanel.activateTab(tabIndex - 1);
			UiStatistics.getInstance().recordAction(16);
		}
			break;
		case 32801:
		case R.id.gesture_next_tab: {
			int tabIndex = tabPanel.getSelectedIndex();
			if (tabIndex < tabPanel.getTabCount() - 1)
				tabPanel.activateTab(tabIndex + 1);
			UiStatistics.getInstance().recordAction(32);
		}
			break;
		case 32802:
		case R.id.menu_tab_page_close_others:
			closeOtherTabs();
			break;
		case 32810:
			startActivity(new Intent(this, DownloadActivity.class));
			break;
		case 32812:
			startActivity(new Intent(this, AccountActivity.class));
			break;
		case 32816:
			hideToolBar();
			break;
		// The brightness dialog is built every time but shown only when night mode is being turned
		// on and its prompt has not been disabled. Turning night mode off sets brightness to -1 on
		// the window.
		case 32818: {
			ViewGroup popupView = null;
			CheckBox checkBox= null;
			SeekBar adjustLightSeekBar = null;
			LayoutInflater factory = LayoutInflater.from(this);
        	popupView = (ViewGroup) factory.inflate(R.layout.night_mode,null);
        	
            checkBox = (CheckBox) popupView.findViewById(R.id.not_prompt);
            adjustLightSeekBar = (SeekBar) popupView.findViewById(R.id.seekbar);

            adjustLightSeekBar.setProgress(PreferenceManager2.getInstance().brightness);
            adjustLightSeekBar.setMax(100);
            adjustLightSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
            
            String message = getString(R.string.adjust_brightness);
            String  title = getString(R.string.brightness_adjust);
			AlertDialog mBrightnessDialog = new AlertDialog.Builder(MxBrowserActivity.this)
			.setIcon(R.drawable.icon)
			.setTitle(title)
			.setView(popupView)
			.setPositiveButton(message, new BrightnessSaveListener(this, adjustLightSeekBar, checkBox))
			.setNegativeButton(R.string.close_brightness_adjust_dialog, new BrightnessResetListener(this))
			.create();
			
			if(PreferenceManager2.getInstance().nightMode){
				toggleNightMode();
				BrowserUtil.setBrightness(-1, this.getWindow());
			}else{
				toggleNightMode();
				BrowserUtil.setBrightness(PreferenceManager2.getInstance().brightness, this.getWindow());
				if(!PreferenceManager2.getInstance().brightnessPromptDisabled){
					mBrightnessDialog.show();
				}
			}
			}
			break;
        case 32820:
            openUrlInTab(AppConfig.feedbackUrl + "?deviceid=" + AppConfig.deviceId + "&lang=" + AppConfig.language,
            		TabPosition.LAST, "com.mx.garralia.local", true);
            break;
		case 32823: {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setAction("com.mx.testrunner.TestRunnerActivity");
			startActivity(intent);
		}
			break;
		case 32832: {
			if (!switchToTabWithUrl("mx://skin")) {
				openUrlInTab("mx://skin", TabPosition.LAST, "com.mx.garralia.local", true);
			}
		}
			break;
		case 32834: {
			Logger.debug(TAG, "NotifyStopLoad: active view:"
					+ getPageManager().getCurrentTab());
			((BrowserTab) getPageManager().getCurrentTab()).stop();
		}
			break;
		// Web views reload; other views call refresh, because reload on a local view steps back in
		// its page stack.
		case 32835: {
			// reload() of a local page is its page-stack back, so a local page refreshes instead
			if (getPageManager().getCurrentTab() instanceof MxWebClientView) {
				((BrowserTab) getPageManager().getCurrentTab()).reload();
			} else {
				((MxBrowserClientView) getPageManager().getCurrentTab()).refresh();
			}
		}
			break;
		case 32836: {
			if (!switchToTabWithUrl("mx://addons/installed")) {
				openUrlInTab("mx://addons/installed", TabPosition.LAST, "com.mx.garralia.local", true);
			}
		}
			break;
		case 32837:
			focusAddressBar();
			break;
		// Flips load_images, shows the matching toast and syncs PreferenceManager2 from the stored
		// preferences so the change takes effect.
		case 32839: {
			boolean isLoadingImage = getSharedPrefs().getBoolean("load_images", true);
			if(isLoadingImage){
				showToolbarMessage(getText(R.string.not_load_image).toString());
				getSharedPrefs().edit().putBoolean("load_images",!isLoadingImage).commit();
			}else{
				showToolbarMessage(getText(R.string.load_image).toString());
				getSharedPrefs().edit().putBoolean("load_images",!isLoadingImage).commit();
			}
			PreferenceManager2.getInstance().syncPreferences(
					getSharedPrefs());
		}
			break;
		// Toggles keep-screen-on in both stored and in-memory preferences, taking a bright wake
		// lock when none is held or releasing the held one, without waiting for the next resume.
		case 32840: {
			boolean isAlwaysLight = PreferenceManager2.getInstance().keepScreenOn;
			if(isAlwaysLight){
				showToolbarMessage(getText(R.string.already_close).toString());
			}else{
				showToolbarMessage(getText(R.string.already_open).toString());
			}
			getSharedPrefs().edit().putBoolean("browser_default_wakelock",!isAlwaysLight).commit();
			PreferenceManager2.getInstance().keepScreenOn = !isAlwaysLight;
			if(PreferenceManager2.getInstance().keepScreenOn){
				if (wakeLock == null) {
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
					wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
							getClass().getCanonicalName());
					wakeLock.acquire();
				} 
			}else{
				if ((wakeLock != null) && (wakeLock.isHeld()== true)) {
					wakeLock.release();
					wakeLock = null;
				}
			}
		}
			break;
		case 32841:
			showOrientationDialog();
			break;
		// When the gateway is on, it is turned off and the current web view told. Turning it on
		// needs a stored gate value; if the user has already accepted the tip it is enabled at
		// once, otherwise the tip dialog's FlowModeTipListener decides.
		case 32842: {
			if (PreferenceManager2.getInstance().gateEnabled) {
				setGatewayEnabled(false);
				BrowserTab view = (BrowserTab) getPageManager()
						.getCurrentTab();
				if ((view == null) || !(view instanceof MxWebClientView)) {
					break;
				}
				((MxWebClientView) view).disableGateMode();
				showToolbarMessage(getText(R.string.gate_mode_www).toString());
			} else {
				if ((getSharedPrefs().getString("gate", null) == null)) {
					showToolbarMessage(getResources().getString(
							R.string.save_flow_mode_unavailable_reminder));
					break;
				} else {
					if (getSharedPrefs().getBoolean(
							"save_flow_mode_is_show_tipmsg", false)) {
						enableGateMode();
						break;
					} else {
						LinearLayout savefloatTipDialog = (LinearLayout) View
								.inflate(this, R.layout.menu_tip_dialog_layout,
										null);

						CheckBox tipCheckBox = (CheckBox) savefloatTipDialog
								.findViewById(R.id.not_tip);
						new AlertDialog.Builder(this)
								.setTitle(R.string.open_save_flow_mode)
								.setMessage(R.string.save_flow_mode_dialogmsg)
								.setView(savefloatTipDialog)
								.setPositiveButton(R.string.ok,
										new FlowModeTipListener(this,
												tipCheckBox))
								.setNegativeButton(R.string.cancel,
										new DismissClickListener(this))
								.create().show();
						break;
					}
				}
			}
		}
			break;
		case 32843: {
			boolean isTraceless = PreferenceManager2.getInstance().traceless;
			if(isTraceless){
				showToolbarMessage(getText(R.string.traceless_close).toString());
				getSharedPrefs().edit().putBoolean("traceless",!isTraceless).commit();
			}else{
				showToolbarMessage(getText(R.string.traceless_open).toString());
				getSharedPrefs().edit().putBoolean("traceless",!isTraceless).commit();
			}
			PreferenceManager2.getInstance().traceless = !isTraceless;
		}
			break;
		case 32844:
			sharePage();
			break;
		case 32845: {
			if(((BrowserTab)getPageManager().getCurrentTab()).getSummary().startsWith("mx://")){
				showToolbarMessage(getString(R.string.no_select_text_msg));
				break;
			}
			((BrowserTab)getPageManager().getCurrentTab()).selectText();
		}
			break;
		case 32846:
			showUserAgentDialog();
			break;
		case 32847:
			showQuickScrollDialog();
			break;
		case 32848:
			showMultiWindows();
			break;
		case R.id.addr_function_page_share:
		case R.id.menu_tab_page_share:
			sharePage();
			break;
		case R.id.addr_function_page_add_quick_dial:
            addQuickDial();
			break;
		case R.id.addr_function_page_add_bookmark: {
			BrowserTab tab = (BrowserTab) getPageManager().getCurrentTab();
			Intent intent = new Intent();
			intent.setClass(this,BookmarkActivity.class);
			intent.putExtra("new", true);
			intent.putExtra("url", tab.getSummary());
			intent.putExtra("title", tab.getTitle());
			startActivity(intent);
		}
			break;
		case R.id.menu_tab_page_select_mode:
			((BrowserTab)getPageManager().getCurrentTab()).selectText();
			break;
		case R.id.gesture_close_tab: {
			closeTabAt(tabPanel.getSelectedIndex());
			UiStatistics.getInstance().recordAction(8);
		}
			break;
		// The page address becomes the home page in both stored and in-memory settings; an empty
		// address is refused.
		case R.id.menu_tab_page_set_homepage: {
			String homepage= ((BrowserTab)getPageManager().getCurrentTab()).getSummary();
			if(TextUtils.isEmpty(homepage)){
				showToolbarMessage(getString(R.string.set_homepage_fail));
				break;
			}
			PreferenceManager2.getInstance().putString("default_homepage_setting", homepage);
			PreferenceManager2.getInstance().homePage = homepage;
			showToolbarMessage(getString(R.string.set_homepage_success));
		}
			break;
		case R.id.menu_tab_page_add_desktop:
			BrowserUtil.addDesktopShortcut(this, ((BrowserTab)getPageManager().getCurrentTab()).getSummary(),
							((BrowserTab)getPageManager().getCurrentTab()).getTitle().toString());
			break;
		case R.id.menu_tab_page_add_quick_dial:
            addQuickDial();
			break;
		case R.id.menu_tab_page_send_to_pc:
			TabSyncUtils.sendTabsToPc(this);
			break;
		case R.id.menu_tab_page_download_from_pc:
			TabSyncUtils.openTabSyncPage(this);
			break;
		case R.string.menu_about:
			showDialog(R.string.menu_about);
			break;
		default:
            AppExtensionManager.getInstance().launchExtension(this, command);
            break;
		}

		 return true;
	}

	/**
	 * Does anything only in fullscreen. A show request while the bars are hidden opens the drawer
	 * and reveals the bottom toolbar; every other call hides them, so show=true while they are
	 * already visible also hides them.
	 */
	final void showFullscreenBars(boolean show) {

		if (isFullscreen()) {
			if (show && !toolBarVisible) {
				if (!topDrawer.isOpened()) {
					topDrawer.open();
				}
				View bottomview = findViewById(R.id.mx_tool_bar);
				if (bottomview != null
						&& bottomview.getVisibility() == View.INVISIBLE) {
					bottomview.setVisibility(View.VISIBLE);
				}
				toolBarVisible = true;
			} else {
				if (topDrawer.isOpened()) {
					topDrawer.close();
				}
				View bottomview = findViewById(R.id.mx_tool_bar);
				if (bottomview != null
						&& bottomview.getVisibility() == View.VISIBLE) {
					bottomview.setVisibility(View.INVISIBLE);
				}
				toolBarVisible = false;
			}
		}
	}

    private void updateMenuItem(int id, int newId, int icon, int titleId) {
        getToolBar().setItem(id, newId, icon, getResources().getString(titleId));
    }

    /**
     * Flips night mode, stores it under new_night_mode and broadcasts skin_broadcast so skinned
     * views can restyle.
     */
    private static void toggleNightMode() {
		PreferenceManager2.getInstance().nightMode = !PreferenceManager2
				.getInstance().nightMode;

		PreferenceManager2.getInstance().putBoolean("new_night_mode", PreferenceManager2
				.getInstance().nightMode);

		Intent skinintent = new Intent("skin_broadcast");
		ReceiverOwner.getInstance().sendBroadcast(skinintent);
	}
    
	/**
	 * The changelog scrolls inside the dialog; OK hands the link to DownloadConfirmListener, while
	 * cancel and back do nothing more.
	 */
	private void showUpdateDialog(String changelog, String url) {
		TextView msgTextView = new TextView(this);
		msgTextView.setText(changelog);
		msgTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		msgTextView.setTextColor(Color.WHITE);
		new AlertDialog.Builder(this).setTitle(R.string.update_title)
				.setIcon(R.drawable.icon).setView(msgTextView).setPositiveButton(R.string.ok,
						new DownloadConfirmListener(this, url)).setNegativeButton(
						R.string.cancel,
						new NoOpClickListener(this)).setOnCancelListener(
						new CancelIgnoreListener(this)).show();
	}

	/**
	 * Only command 8388628 with arg 1 acts, ending the process; onDestroyed schedules that same
	 * id.
	 */
	@Override
	protected final void dispatchMessage(int command, int arg) {
		if ((command == 8388628)
				&& (arg == 1)) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public final void setNavigationHidden(boolean hidden) {
        this.navigationHidden = hidden;
	}

 	/**
 	 * Tabs registered this way always get the local app id and an animated strip entry.
 	 */
 	@Override
 	public final void registerView(BrowserTab tab) {
 		((MxBrowserClientView) tab).setAppId("com.mx.garralia.local");
 		tabPanel.addTab(tab.getTitle(), true);
 	}

 	/**
 	 * Request 16 forwards the result to the current tab; the two PC-sync requests rerun their
 	 * command only when the result code equals the request code.
 	 */
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode,
 			Intent data) {
        switch (requestCode) {
            case 16:
                ((BrowserTab) getPageManager().getCurrentTab()).onActivityResult(data, resultCode);
                break;
            case REQUEST_SEND_TAB: {
                if (resultCode == REQUEST_SEND_TAB) {
                    onCommand(
                    		R.id.menu_tab_page_send_to_pc,
                                    null);
                }
                break;
            }
            case REQUEST_DOWNLOAD: {
                if (requestCode == resultCode) {
                    onCommand(
                    		R.id.menu_tab_page_download_from_pc,
                                    null);
                }
                break;
            }
            default:
                break;
        }
 	}

 	/**
 	 * Clears both history status bits, so after a run that ends here no saved-tab rows remain and
 	 * the next start opens the home page unless the intent names a URL. It then closes the icon
 	 * store, broadcasts the exit, unregisters this activity's receivers and schedules the
 	 * process-ending message.
 	 */
 	@Override
	protected final void onDestroyed() {
		Logger.info("test",
				"====================== onMxDestroy==========================");
		super.onDestroyed();

        SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
        db.beginTransaction();
        try {
        	db.execSQL("UPDATE history SET status=0 WHERE (status&2)=2");
            db.execSQL("UPDATE history SET status=0 WHERE (status&1)=1");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        WebIconDatabase.getInstance().close();
        UiStatistics.release();
        Intent exitIntent = new Intent(
				"com.mx.garralia.BROWSER_EXIT");
		ReceiverOwner.getInstance().sendBroadcast(exitIntent);
		ReceiverOwner.getInstance().unregister(this);

		TaskManager.getInstance().schedule(getUiHandler(), 8388628);
		AppExtensionManager.getInstance().release(getApplicationContext());
	}
 	
 	/**
 	 * In traceless mode the page manager's state is not saved, so a recreated activity starts
 	 * without the old tabs.
 	 */
 	@Override
	protected void onSaveInstanceState(Bundle outState) {
 		super.onSaveInstanceState(outState);

		if (!PreferenceManager2.getInstance().traceless) {
			getPageManager().saveState(outState);
		}
	}
 	
 	/**
 	 * Brings forward a tab already showing url, or opens a new last tab when none matches.
 	 */
 	private void openOrSwitchTo(String url) {
 		if (switchToTabWithUrl(url) == false) {
 			openUrlInTab(url, TabPosition.LAST, "com.mx.garralia.local", true);
 		}
 	}

 	private boolean switchToTabWithUrl(String url) {
 		boolean successful = false;
 		for (int groupIndex = 0; groupIndex < getPageManager()
 				.getGroupCount(); groupIndex++) {
 			ArrayList views = getPageManager().getGroup(groupIndex)
 					.getTabs();

 			for (int viewIndex = 0; viewIndex <= 0; viewIndex++) {
 				if ((url != null)
 						&& url.equals(((BrowserTab) views
 								.get(viewIndex)).getSummary())) {
 					tabPanel.activateTab(groupIndex);
 					// the tab goes back to that page if it has moved on from it
 					while (getPageManager().getGroup(groupIndex).getTab() != views.get(viewIndex)) {
 						getPageManager().getGroup(groupIndex).goBack();
 					}
 					return true;
 				}
 			}
 		}

 		return successful;
 	}
 	
 	/**
 	 * With volume paging on and a web view current, volume key presses go to the page, so they
 	 * scroll instead of changing volume; the matching releases are consumed so the system never
 	 * sees them.
 	 */
 	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
 		BrowserTab tab = (BrowserTab)getPageManager().getCurrentTab();
 		if (PreferenceManager2.getInstance().volumeKeyPaging && tab != null &&
 				tab instanceof MxWebClientView) {
 			if (event.getAction() == KeyEvent.ACTION_DOWN) {
 				switch (event.getKeyCode()) {

 				case KeyEvent.KEYCODE_VOLUME_UP: {
 					return tab.getContentView().onKeyDown(event.getKeyCode(), event);
 				}
 				case KeyEvent.KEYCODE_VOLUME_DOWN: {
 					return tab.getContentView().onKeyDown(event.getKeyCode(), event);
 				}

 				default:
 					break;
 				}
 			}

 			if (event.getAction() == KeyEvent.ACTION_UP) {
 				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
 					return true;
 				}
 			}
 		}

 		return super.dispatchKeyEvent(event);
 	}
 	
 	/**
 	 * Back asks the page first, then shows the loading state if still loading, then steps back in
 	 * the tab's history. At the start of the history, com.mx.rssreader tabs return to that app,
 	 * local tabs select the tab to the left or ask to exit from the first tab, and tabs from other
 	 * apps move the task to the background.
 	 */
 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		BrowserTab tab = (BrowserTab) getPageManager().getCurrentTab();

 		if (tab == null)
 			return super.onKeyDown(keyCode, event);

 		// On the first volume key press ever, the quick-scroll dialog is shown and the key
 		// swallowed; the flag is cleared in memory and in storage so it happens once.
 		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
 				&& (PreferenceManager2.getInstance().firstUseVolume)) {
 			// the first time the user presses a volume key, show the quick
 			// scroll dialog.
 			showQuickScrollDialog();
 			PreferenceManager2.getInstance().firstUseVolume = false;
 			PreferenceManager2.getInstance().putBoolean("first_use_volume", false);
 			return true;
 		}
 		
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			if(!tab.getContentView().onKeyDown(keyCode, event)){
 				if(((BrowserTab) getPageManager()
 						.getCurrentTab()).isLoading()){
 					((BrowserTab) getPageManager()
 							.getCurrentTab()).showLoadingState();
 					return true;
 				}

 				if (tab.canGoBack()) {
 					tab.goBack();
 					return true;
 				} else {
 					String appId = tab.getAppId();

 					if (appId != null && appId.equals("com.mx.rssreader")) {
 						Intent intent = new Intent("com.mx.intent.action.mxrss");
 						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 						try {
 							startActivity(intent);
 						} catch (Exception e) {
 							e.printStackTrace();
 						}
 						return true;
 					}

 					if (appId != null && appId.equals("com.mx.garralia.local")) {
 						int index = getPageManager()
 								.getCurrentGroupIndex();
 						if (index > 0) {
 							tabPanel.activateTab(index - 1);
 						} else {
 							confirmExit();
 						}
 						return true;
 					}
 					moveTaskToBack(true);
 					return true;
 				}
 			}else{
 				return true;
 			}

 		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
 			tab.getContentView().onKeyDown(keyCode, event);
 			focusAddressBar();
 			return true;
 		}
 		return super.onKeyDown(keyCode, event);
 	}
 	
 	/**
 	 * Makes the address panel visible if it was gone, focuses its text with the cursor showing,
 	 * selects the text so typing replaces it, and forces the soft keyboard open.
 	 */
 	private void focusAddressBar() {
 		if (addressPanel.getVisibility() == View.GONE) {
 			addressPanel.setVisibility(View.VISIBLE);
 		}

 		ProgressTextView editArea = (ProgressTextView) addressPanel
 				.findViewById(R.id.address_editor_with_progress);
 		TextView urlText = editArea.getTextView();
 		urlText.setCursorVisible(true);
 		urlText.requestFocus();

 		if (urlText instanceof EditText) {
 			((EditText) urlText).selectAll();
 		}

 		// show soft keyboard
 		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
 		imm.showSoftInput(urlText, InputMethodManager.SHOW_FORCED);
 	}
 	
 	/**
 	 * Outside fullscreen, or while the fullscreen bars are showing, every toggling menu item's
 	 * icon and title are refreshed from the current preferences before the default toolbar
 	 * handling. In fullscreen with the bars hidden, the tab's toolbar is updated and the bars are
 	 * shown instead.
 	 */
 	@Override
	protected final void hideToolBar() {
 		if(!isFullscreen() || toolBarVisible){
 			if(PreferenceManager2.getInstance().nightMode){
 				updateMenuItem(32818,
 						32818, R.drawable.m_menu_daytime,
 						R.string.menu_daytime_mode);
 			}else{
 				updateMenuItem(32818,
 						32818, R.drawable.m_menu_night,
 						R.string.menu_night_mode);

 			}
 			updateMenuItem(32812, 32812,
					AccountManager.isLoggedOut() ? R.drawable.m_menu_account_logouted
							: R.drawable.m_menu_account_logined,
					R.string.menu_account);

 			// The saved ua_type is looked up in values and the parallel entry in choices becomes
 			// the item's title; an unknown type falls back to choices[0].
 			String[] choices = getResources()
					.getStringArray(R.array.pref_ua_choices);
 			String[] values = getResources()
					.getStringArray(R.array.pref_ua_values);
 			String oldUaType = getSharedPrefs().getString(
					"ua_type", values[0]);
 			String uaChoice = choices[0];
 			for (int i = 0; i < choices.length; i++) {
 				if (oldUaType.equals(values[i])) {
 					uaChoice = choices[i];
 					break;
 				}
 			}

 			getToolBar().setItem(
 					32846,
 					32846, R.drawable.m_menu_ua,
 					uaChoice);

 			if(PreferenceManager2.getInstance().keepScreenOn){
 				updateMenuItem(32840,32840,
 						R.drawable.m_menu_backgroundlight_off,R.string.menu_screen_normal_sleep); 
 			}else{
 			    updateMenuItem(32840,32840,
 			    		R.drawable.m_menu_backgroundlight_on,R.string.menu_screen_always_light);
 			}

 			if(PreferenceManager2.getInstance().gateEnabled){
 				updateMenuItem(32842, 32842,
 						R.drawable.m_menu_savenet_off,
 						R.string.menu_save_flow_mode_www);
 			} else{
 				updateMenuItem(32842, 32842,
 						R.drawable.m_menu_savenet_on,
 						R.string.menu_save_flow_mode_wap);
 			}

 			if(PreferenceManager2.getInstance().noImageMode){
 				updateMenuItem(32839, 32839,
 						R.drawable.m_menu_image_off,
 						R.string.menu_no_image_mode);
 			}else{
 				updateMenuItem(32839, 32839,
 						R.drawable.m_menu_image_on,
 						R.string.menu_logad_image);
 			}

 			if(PreferenceManager2.getInstance().traceless){
 				updateMenuItem(32843,32843,
 						R.drawable.m_menu_tracelessness_off,
 						R.string.menu_save_history);
 			}else{
 				updateMenuItem(32843,32843,
 						R.drawable.m_menu_tracelessness_on,
 						R.string.menu_traceless_browse);
 			}

 			if(PreferenceManager2.getInstance().pageUpDownKeys || PreferenceManager2.getInstance().volumeKeyPaging){
 				updateMenuItem(32847,32847,
 						R.drawable.menu_page_updown_on,
 						R.string.menu_quick_scroll_mode);
 			}else{
 				updateMenuItem(32847,32847,
 						R.drawable.menu_page_updown_off,
 						R.string.menu_quick_scroll_mode);
 			}
 			super.hideToolBar();
 		}else{
 			((MxBrowserClientView)getPageManager()
 					.getCurrentTab()).updateToolBar();
 			showFullscreenBars(!toolBarVisible);
 		}
 	}

 	/**
 	 * Entering fullscreen hides the bottom toolbar and shows the drawer, except while the address
 	 * panel is in loading state 1, when the progress bar is shown instead. Leaving shows the
 	 * panels, hides the progress bar and closes the drawer at once, resetting toolBarVisible.
 	 */
 	@Override
 	protected final void applyFullscreen(boolean fullscreen) {
 		super.applyFullscreen(fullscreen);
 		if (((BrowserTab) getPageManager().getCurrentTab()).isLoading()) {
 			((BrowserTab) getPageManager().getCurrentTab()).showLoadingState();
 		}
 		tabController.switchTopPanel(fullscreen);
 		if (fullscreen) {
 			bottomToolBar.setVisibility(View.INVISIBLE);
 			fullScreenDrawerView.setVisibility(View.VISIBLE);
 			if (addressPanel.getState() == 1) {
 				progressBar.setVisibility(View.VISIBLE);
 				fullScreenDrawerView.setVisibility(View.INVISIBLE);
 			}
 		} else {
 			topPanel.setVisibility(View.VISIBLE);
 			bottomToolBar.setVisibility(View.VISIBLE);
 			progressBar.setVisibility(View.INVISIBLE);
 			topDrawer.closeImmediately();
 			toolBarVisible = false;
 			fullScreenDrawerView.setVisibility(View.INVISIBLE);
 		}
 	}

 	@Override
 	public boolean onTouchEvent(MotionEvent event) {
 		return gestureTracker.onTouchEvent(event) ? true : super.onTouchEvent(event);
 	}

 	/**
 	 * Opening this dialog clears the first-volume-use flag too, so the automatic prompt in
 	 * onKeyDown never follows a manual opening. PageControlListener receives both boxes and the
 	 * current tab to apply the choice.
 	 */
 	private void showQuickScrollDialog() {
 		if (PreferenceManager2.getInstance().firstUseVolume) {
 			PreferenceManager2.getInstance().firstUseVolume = false;
 			PreferenceManager2.getInstance().putBoolean("first_use_volume", false);
 		}
 		BrowserTab tab = (BrowserTab) getPageManager().getCurrentTab();
 		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.page_updown_view, null);
 		boolean pageUpDownKeys = PreferenceManager2.getInstance().pageUpDownKeys;
 		boolean volumeKeyPaging = PreferenceManager2.getInstance().volumeKeyPaging;
 		CheckBox keyCheckBox = (CheckBox) layout.findViewById(R.id.updownbtn);
 		CheckBox volumeCheckBox = (CheckBox) layout.findViewById(R.id.updownvolume);
 		keyCheckBox.setChecked(pageUpDownKeys);
 		volumeCheckBox.setChecked(volumeKeyPaging);
 		new AlertDialog.Builder(this).setTitle(R.string.dialog_title_quick_scroll_mode).setView(layout)
 				.setPositiveButton(R.string.ok, new PageControlListener(this, keyCheckBox, volumeCheckBox, tab))
 				.setNegativeButton(R.string.cancel, new NoOpClickListener(this))
 				.setOnCancelListener(new CancelIgnoreListener(this)).show();
 	}
 	
 	/**
 	 * Handles every action registered in setupContent. A connectivity change marks the current tab
 	 * active or not, with EXTRA_NO_CONNECTIVITY defaulting to connected. Command broadcasts pass
 	 * their commandid, -1 when missing, to onCommand. The message-bar and feedback broadcasts
 	 * reuse the received intent as the bar's pending action, the feedback one retargeted to this
 	 * activity with its URL as data so a tap comes back through onNewIntent.
 	 */
 	@Override
 	public final void onReceive(Context context, Intent intent) {
 		Logger.info(TAG, "net work state change " + intent.getAction());
 		String action = intent.getAction();
 		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
 			boolean isFail = intent.getBooleanExtra(
 					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
 			((BrowserTab) getPageManager()
 					.getCurrentTab()).setActive(!isFail);
 		} else if (action.equals("com.mx.garralia.VERSION_UPDATE")) {
 			Logger.info(TAG,
 					"receive action found new version");
 			String newChangelog = null;
 			boolean hasNewVersion = intent.getBooleanExtra("has_new_version",
 					false);
 			if (hasNewVersion) {
 				newChangelog = intent.getStringExtra("changelog");
 				String newVersionUrl = intent.getStringExtra("new_version_url");
 				if (!TextUtils.isEmpty(newChangelog)) {
 					showUpdateDialog(newChangelog, newVersionUrl);
 				}
 			} else {
 				String msg = getResources().getString(
 						R.string.new_version_message);
 				TextView msgTextView = new TextView(this);
 				msgTextView.setText(msg);
 				msgTextView
 						.setMovementMethod(ScrollingMovementMethod.getInstance());
 				msgTextView.setTextColor(Color.WHITE);
 				new AlertDialog.Builder(this).setTitle(R.string.update_title)
 						.setIcon(R.drawable.icon).setView(msgTextView)
 						.setPositiveButton(R.string.ok, null).show();
 			}
 		} else if (action.equals("com.mx.garralia.SHOW_NOTIFYCATION")) {
 			String notification = intent.getStringExtra("notification");
 			TextView msgTextView = new TextView(this);
 			msgTextView.setText(notification);
 			msgTextView
 					.setMovementMethod(ScrollingMovementMethod.getInstance());
 			msgTextView.setTextColor(Color.WHITE);
 			new AlertDialog.Builder(this).setIcon(R.drawable.icon)
 					.setView(msgTextView).setPositiveButton(R.string.ok, null)
 					.show();
 		} else if (((action.equals("com.mx.garralia.CONN_WIFI_ACTIVITY"))
 				|| action.equals("com.mx.garralia.CONN_MOBILE_ACTIVITY"))
 				&& !StatisticsTask.isUploaded()) {
 			TaskManager.getInstance().schedule(getUiHandler(), 8388611);
 		} else if (action.equals("com.mx.intent.broadcast.EXCUTE_COMMAND")) {
 			int commandid = intent.getIntExtra("commandid", -1);
 			onCommand(commandid, null);
 			StatisticsManager.getInstance().logUiCommand(6, commandid);
 		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
 				|| intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
 			// the menu is built again, with the add-ons' items as they now are
 			((MainMenu) getToolBar()).items.clear();
 			setupToolBar(getToolBar());
 		} else if (intent.getAction().equals("com.mx.garralia.DOWNLOAD")) {
 			Toast.makeText(
 					this,
 					getResources()
 							.getString(R.string.start_download_tip),
 					Toast.LENGTH_SHORT).show();
 			// The filename extra gets .apk appended, so x is saved as x.apk.
 			DownloadUtils.startDownloadWithVisibility(this,
 					intent.getStringExtra("url"), null, null,
 					null, 0L, false, false, intent.getStringExtra("filename")
 							+ ".apk",
 					3);
 		} else if (intent.getAction().equals("com.mx.garralia.MX_MESSAGE_BAR")) {

 			String msg = intent.getStringExtra("message");
 			String tvCmd = intent.getStringExtra("cmdtext");
 			String pendingAction = intent.getStringExtra("pending_action");
 			// Without a pending action the bar has nothing to launch, so nothing is shown.
 			if (TextUtils.isEmpty(pendingAction)) {
 				Logger.warn(TAG,
 						"not specifyed pending action . do noting");
 			} else {
 				intent.setAction(pendingAction);
 				getMessageBar().show(msg, tvCmd, intent);
 			}

 		} else if (action.equals("com.mx.garralia.FEEDBACK_NEW_REPLY")) {
 			String msg = intent.getStringExtra("message");
 			String tvCmd = intent.getStringExtra("cmdtext");
 			String pendingAction = intent.getStringExtra("pending_action");
 			String feedbackUrl = intent.getStringExtra("url");
 			intent.setAction(pendingAction);
 			intent.setClass(this, MxBrowserActivity.class);
 			intent.setData(Uri.parse(feedbackUrl));
 			intent.putExtra("appid", "com.mx.garralia.local");
 			intent.putExtra("type", "activity");
 			getMessageBar().show(msg, tvCmd, intent);
 		} else if (action.equals("com.mx.garralia.OPEN_BG_IN_NEW")) {
			String url = intent.getStringExtra("url");
			String appId = intent.getStringExtra("appid");
			if (TextUtils.isEmpty(appId)) {
				appId = "com.mx.garralia.others";
			}
			if (!TextUtils.isEmpty(url)) {
				openUrlInTab(url, TabPosition.LAST, appId, false);
			}
		}
 	}

	/**
	 * When exit_not_prompt is set, services stop and the activity finishes at once. Otherwise a
	 * dialog shows both checkboxes preset from the stored preferences, and ClearHistoryListener
	 * acts on them when OK is pressed.
	 */
	private void confirmExit() {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean ignoreExit = settings.getBoolean("exit_not_prompt", false);
		if (!ignoreExit) {
			// ask for confirmation
			final SharedPreferences defaultSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);

			LinearLayout contentLayout = new LinearLayout(this);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(280,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setPadding(15, 0, 0, 0);

			final CheckBox clearHistory = new CheckBox(this);
			clearHistory.setText(R.string.exit_dialog_clear_all_history);
			clearHistory.setChecked(defaultSharedPreferences.getBoolean(
					"privacy_clear_history", false));
			contentLayout.addView(clearHistory);

			final CheckBox dontPrompt = new CheckBox(this);
			dontPrompt.setText(R.string.exit_dialog_not_prompt);
			dontPrompt.setChecked(defaultSharedPreferences.getBoolean(
					"exit_not_prompt", false));
			contentLayout.addView(dontPrompt);

			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.exit_dialog_title)
					.setView(contentLayout)
					.setPositiveButton(
							R.string.ok,
							new ClearHistoryListener(this,
									defaultSharedPreferences, clearHistory,
									dontPrompt))
					.setNegativeButton(R.string.cancel,
							new NoOpClickListener(this)).create().show();

		} else {
			stopServices();
			exitApp();
		}
	}

	/**
	 * Records the exit statistic, using maxGroupCount + 2 as its value, then finishes the
	 * activity.
	 */
	final void exitApp() {
		StatisticsManager.getInstance().recordUiTap(1, ActivityGroupManager.maxGroupCount + 2);
		finish();
	}

	final void stopServices() {
		stopService(new Intent(this, DownloadService.class));
		DownloadManagerHelper.release(this);
	}
 	
 	/**
 	 * Adds one window per group in order, titled from the group's showing tab, and selects the one
 	 * matching the selected strip tab.
 	 */
 	private void showMultiWindows() {
 		int groupCount = getPageManager().getGroupCount();

 		if (multiWindows == null) {
 			multiWindows = new MultiWindows(getMainFrame(),
 					(int) getResources().getDimension(R.dimen.mw_height));
 			multiWindows.setListener(multiWindowListener);
 		}

 		for (int i = 0; i < groupCount; i++) {
 			multiWindows.addWindow(getPageManager()
 					.getGroup(i).getTab(),
 					((BrowserTab) getPageManager().getGroup(i)
 							.getTab()).getTitle());
 		}
 		multiWindows.select(tabPanel
 				.getSelectedIndex());
 		if (multiWindows != null) {
 			multiWindows.show();
 		}
 	}

 	/**
 	 * Detaching the listener and dropping the object means the next showMultiWindows builds a new
 	 * panel with no windows left over.
 	 */
 	public final void closeMultiWindows() {
 		if (multiWindows != null) {
 			multiWindows.dismiss();
 			multiWindows.setListener(null);
 			multiWindows = null;
 		}
 	}

 	/**
 	 * Works like the user-agent dialog: the saved orientation type is looked up in values to
 	 * pre-check its choice, falling back to index 0.
 	 */
 	private void showOrientationDialog() {
 		final String[] choices = getResources().getStringArray(R.array.browser_screen_orientation_choices);
 		final String[] values = getResources().getStringArray(R.array.browser_screen_orientation_values);

 		String oldOrientationType = getSharedPrefs().getString("browser_screen_orientation_type",
 				values[0]);

 		int checkedItem = 0;
 		for (int i = 0; i < values.length; i++) {
 			if (oldOrientationType.equals(values[i])) {
 				checkedItem = i;
 				break;
 			}
 		}

 		new AlertDialog.Builder(this)
 				.setTitle(getString(R.string.browser_screen_orientation_title))
 				.setSingleChoiceItems(choices, checkedItem,
 						new OrientationListener(this, values)).create().show();
 	}
 	
 	private void sharePage(){
 		if(((BrowserTab)getPageManager().getCurrentTab()).getSummary().startsWith("mx://")){
			showToolbarMessage(getString(R.string.no_share_page_msg));
		}else {
			BrowserUtil.share(
					this,
					((BrowserTab)getPageManager().getCurrentTab()).getTitle(),
					((BrowserTab)getPageManager().getCurrentTab()).getSummary());
		}
 	}

	/**
	 * The home view cannot be added as a quick dial; any other tab adds its title and address.
	 */
	private void addQuickDial() {
		if ((getPageManager().getCurrentTab() instanceof MxHomeView)) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.toast_nav_cannot_add_to_nav),
					Toast.LENGTH_SHORT).show();
		} else {
			QuickDialDatabase.addQuickDial(this,
					((BrowserTab) getPageManager()
							.getCurrentTab()).getTitle(),
					((BrowserTab) getPageManager()
							.getCurrentTab()).getSummary());

		}
	}
}
