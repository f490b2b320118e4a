/*
 * Keeps one shared copy of the browser's settings: init binds it to the default SharedPreferences,
 * and syncPreferences reads every key into the public fields and then notifies all observers. Each
 * WebView's WebSettings is tied in through bindWebSettings, which adds a WebSettingsObserver to
 * this Observable so that it runs after every reread. Rereads come from applySettings, reload and
 * applyUserAgent, and also from any change to the activity's preferences once registerListener has
 * run. The get, put and set helpers go straight to the stored preferences and never touch the
 * cached fields. init has to run first, because prefs is null until then.
 */
package com.mx.garralia.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;

import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.multiplesdk.WebClientFactory;
import com.mx.garralia.multiplesdk.WebSettingsConfigurer;

import java.util.HashMap;
import java.util.Observable;

/**
 * The browser settings read from the default SharedPreferences. Observers are told each time the
 * settings are read again.
 */
public final class PreferenceManager2 extends Observable implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The first getInstance call creates this object, and every later call returns the same one;
	 * nothing else assigns it.
	 */
	private static PreferenceManager2 instance;

	private static final String IPHONE_USERAGENT = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 4_0 like Mac OS X; en-us) AppleWebKit/532.9 (KHTML, like Gecko) Version/4.0.5 Mobile/8A293 Safari/6531.22.7";

	private static final String DESKTOP_USERAGENT = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.3) Gecko/2008101315 Ubuntu/8.10 (intrepid) Firefox/3.0.3";

	/**
	 * Of these statics, only textSize is reassigned, by syncPreferences, so every reader sees the
	 * latest stored text_size; this class never assigns the four font sizes.
	 */
	public static int defaultFixedFontSize = 13;
	public static int defaultFontSize = 16;
	public static int minimumFontSize = 8;
	public static int minimumLogicalFontSize = 8;
	public static WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;

	private SharedPreferences prefs;
	/**
	 * Holds one observer per WebSettings, so that clearWebSettings can find and remove the
	 * observer that bindWebSettings created.
	 */
	private HashMap<WebSettings, WebSettingsObserver> webSettingsObservers = new HashMap<WebSettings, WebSettingsObserver>();

	/**
	 * Null until init runs, and still null when WebClientFactory gives no configurer; init and
	 * syncPreferences check for null, but getSettingsConfigurer and its aliases pass the null on.
	 */
	public WebSettingsConfigurer webSettingsConfigurer;

	// WebView settings
	public WebSettings.LayoutAlgorithm layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
	public String userAgent = "";
	public boolean useWideViewPort = true;
	public boolean loadsImagesAutomatically = true;
	/**
	 * After every sync this is the inverse of loadsImagesAutomatically.
	 */
	public boolean noImageMode = false;
	public boolean javaScriptEnabled = true;
	public boolean pluginsEnabled = true;
	public String pluginsPath = "";
	public boolean javaScriptCanOpenWindowsAutomatically = false;
	public String defaultTextEncoding = "UTF-8";
	public boolean navDump = false;
	public boolean lightTouchEnabled = false;
	public boolean saveFormData = true;
	public boolean savePassword = true;
	public boolean jsInjectionEnabled = false;
	public String linkUnderlineMode = "default";

	// browser settings
	public String homePage = "mx://blank";
	public String downloadPath = "/sdcard/MxBrowser/Downloads/";
	public SyncMode syncMode = SyncMode.Auto_WIFI;
	public ScreenOrientation orientation = ScreenOrientation.Auto;
	/**
	 * syncPreferences sets this to the same value as orientation every time, so the two fields
	 * always agree.
	 */
	public ScreenOrientation screenOrientation = ScreenOrientation.Auto;
	public String gestureMode = "open";
	public String gestureTraceMode = "open";
	public boolean openLinksInNewTab = false;
	public boolean preferFullScreen = false;
	public boolean keepScreenOn = false;
	public boolean traceless = false;
	public boolean gateEnabled = false;
	public boolean supportGate = false;
	public boolean firstUseVolume = true;

	// night mode: the stored brightness (0-100, -1 = the system's) applies only while it is on
	public boolean nightMode = false;
	public boolean customBrightness = false;
	public boolean drawableFilterEnabled = false;
	public int brightness = -1;
	public boolean nightModeNotPrompt = false;
	public boolean brightnessPromptDisabled = false;

	// page up/down buttons (page_up_down) and volume key paging (page_up_down_volume)
	public boolean pageUpDown = false;
	public boolean pageUpDownKeys = false;
	public boolean pageUpDownEnabled = false;
	public boolean navigationEnabled = false;
	public boolean extraToolBarEnabled = false;
	public boolean keepButtonState = false;
	public boolean pageUpDownVolume = false;
	public boolean volumeKeyPaging = false;
	public boolean pageUpDownAltEnabled = false;

	// vote dialog
	public String defaultVoteLaterCounts = "0";
	public String defaultVoteLaterDays = "7";
	public int defaultVoteTotalDays = 0;
	public String voteIntervalDays = "7";
	public String voteDaysRequired = "7";
	public int voteStatus = 0;
	public int voteTotalDays = 0;
	public String lastUseDay = "";

	public boolean updateCheckDefault = true;

	/**
	 * A fresh instance has only the defaults in its fields; they reflect stored values only after
	 * init and a sync.
	 */
	public static PreferenceManager2 getInstance() {
		if (instance == null) {
			instance = new PreferenceManager2();
		}
		return instance;
	}

	/**
	 * The class of the client view that shows http and https pages.
	 */
	public static String getWebClientClassName() {
		// Static and independent of init: it asks WebClientFactory directly.
		return WebClientFactory.getInstance().getClassName();
	}

	public final void init(Context app) {
		// This must run before applySettings, shouldShowSslWarning or any get or put helper,
		// because all of them dereference prefs.
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// the defaults of the settings screen for keys not yet set
		PreferenceManager.setDefaultValues(app, WebClientFactory.getInstance().getPreferencesResId(), false);
		// The configurer comes from the same factory as the settings screen and is initialised
		// here before any sync can reach it.
		webSettingsConfigurer = WebClientFactory.getInstance().getSettings();
		if (webSettingsConfigurer != null) {
			webSettingsConfigurer.init(app);
		}
	}

	/**
	 * Every later change of the activity's preferences is read in at once.
	 */
	public final void registerListener(MxBrowserActivity activity) {
		activity.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
	}

	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key is ignored: any single change rereads every setting and notifies every observer,
		// so toggling load_images also reapplies the user agent and the text size.
		syncPreferences(sharedPreferences);
	}

	public final void applySettings() {
		syncPreferences(prefs);
	}

	public final void reload(SharedPreferences p) {
		syncPreferences(p);
	}

	public final void applyUserAgent(SharedPreferences p) {
		// Like reload, this rereads every key from p, not just ua_type.
		syncPreferences(p);
	}

	/**
	 * Reads every setting from p and tells the observers.
	 */
	public final void syncPreferences(SharedPreferences p) {
		// Any ua_type other than the two recognised values, including the default android, leaves
		// userAgent empty; the two fixed strings are used exactly as given.
		String uaType = p.getString("ua_type", "android");
		if (uaType.equals("iphone")) {
			userAgent = IPHONE_USERAGENT;
		} else if (uaType.equals("desktop")) {
			userAgent = DESKTOP_USERAGENT;
		} else {
			userAgent = "";
		}
		loadsImagesAutomatically = p.getBoolean("load_images", true);
		noImageMode = !loadsImagesAutomatically;
		// Unlike the other reads, this one uses the field's current value as the default, so a
		// missing key keeps the last encoding read (UTF-8 at first) instead of resetting it.
		defaultTextEncoding = p.getString("default_text_encoding", defaultTextEncoding);
		// The stored name must match a TextSize constant exactly: LARGER gives TextSize.LARGER,
		// while an unknown name makes valueOf throw IllegalArgumentException, which ends the sync
		// with the earlier fields already updated and no observer told.
		textSize = WebSettings.TextSize.valueOf(p.getString("text_size", "NORMAL"));
		linkUnderlineMode = p.getString("hide_underline", "default");

		homePage = p.getString("default_homepage_setting", "mx://blank");
		downloadPath = p.getString("default_download_path", "/sdcard/MxBrowser/Downloads/");
		// The same exact-name rule applies here: sync_type Auto gives SyncMode.Auto, and names are
		// case-sensitive.
		syncMode = SyncMode.valueOf(p.getString("sync_type", "Auto_WIFI"));
		orientation = ScreenOrientation.valueOf(p.getString("browser_screen_orientation_type", "Auto"));
		screenOrientation = orientation;
		keepScreenOn = p.getBoolean("browser_default_wakelock", false);
		traceless = p.getBoolean("traceless", false);
		gateEnabled = p.getBoolean("use_gateway", false);
		supportGate = p.getBoolean("support_gate", false);
		firstUseVolume = p.getBoolean("first_use_volume", true);

		nightMode = p.getBoolean("new_night_mode", false);
		// Both flags follow new_night_mode; neither has a key of its own.
		customBrightness = nightMode;
		drawableFilterEnabled = nightMode;
		// Stored as text: the default string -1 parses to -1, while a non-numeric value throws
		// NumberFormatException, with the same effect as a bad enum name.
		brightness = Integer.parseInt(p.getString("browser_brightness", "-1"));
		nightModeNotPrompt = p.getBoolean("night_mode_dialog_not_prompt", false);
		brightnessPromptDisabled = nightModeNotPrompt;

		// One key drives six flags: page_up_down set to true makes pageUpDown, pageUpDownKeys,
		// pageUpDownEnabled, navigationEnabled, extraToolBarEnabled and keepButtonState all true.
		pageUpDown = p.getBoolean("page_up_down", false);
		pageUpDownKeys = pageUpDown;
		pageUpDownEnabled = pageUpDown;
		navigationEnabled = pageUpDown;
		extraToolBarEnabled = pageUpDown;
		keepButtonState = pageUpDown;
		// page_up_down_volume drives pageUpDownVolume, volumeKeyPaging and pageUpDownAltEnabled in
		// the same way.
		pageUpDownVolume = p.getBoolean("page_up_down_volume", false);
		volumeKeyPaging = pageUpDownVolume;
		pageUpDownAltEnabled = pageUpDownVolume;

		voteIntervalDays = p.getString("browser_vote_interval_days", "7");
		voteDaysRequired = p.getString("browser_vote_days_required", "7");
		// These two are read as ints, so a value stored under the same key with another type makes
		// getInt throw ClassCastException.
		voteStatus = p.getInt("browser_is_voted", 0);
		voteTotalDays = p.getInt("browser_vote_total_days", defaultVoteTotalDays);
		lastUseDay = p.getString("browser_lastuse_day", "");

		// The configurer reads its own keys from the same preferences before any observer runs, so
		// observers see both sets of values updated.
		if (webSettingsConfigurer != null) {
			webSettingsConfigurer.syncPreferences(p);
		}
		// Observable notifies only while its changed flag is set, and notifyObservers clears the
		// flag again, so without this line no WebSettingsObserver would be called. Observers run
		// on the calling thread and receive a null argument.
		setChanged();
		notifyObservers();
	}

	/**
	 * Returns the observer that copies the settings onto s; it is told of every later change.
	 */
	public final WebSettingsObserver bindWebSettings(WebSettings s) {
		WebSettingsObserver observer = new WebSettingsObserver(s);
		// Binding the same s twice leaves both observers on the Observable, but the map then holds
		// only the newer one, so clearWebSettings removes only that one.
		webSettingsObservers.put(s, observer);
		addObserver(observer);
		return observer;
	}

	public final WebSettingsObserver registerSettings(WebSettings s) {
		// Same as bindWebSettings, as is createSettingsObserver: every call makes a new observer.
		return bindWebSettings(s);
	}

	public final WebSettingsObserver createSettingsObserver(WebSettings s) {
		return bindWebSettings(s);
	}

	public final void clearWebSettings(WebSettings s) {
		// remove returns null for an s that was never bound, and deleteObserver(null) has no
		// effect, so clearing an unbound or already cleared s changes nothing.
		deleteObserver(webSettingsObservers.remove(s));
	}

	public final void unregisterSettings(WebSettings s) {
		clearWebSettings(s);
	}

	public final WebSettingsConfigurer getSettingsConfigurer() {
		return webSettingsConfigurer;
	}

	public final WebSettingsConfigurer getBrowserSettings() {
		return getSettingsConfigurer();
	}

	public final WebSettingsConfigurer getWebSettings() {
		// Like getBrowserSettings, this returns the WebSettingsConfigurer, not an Android
		// WebSettings; it is null before init.
		return getSettingsConfigurer();
	}

	public final boolean shouldShowSslWarning() {
		// Read from the stored preferences on every call, not from a cached field; a missing key
		// counts as true.
		return getBoolean("show_security_warnings", true);
	}

	public final String getString(String key, String defValue) {
		// The get helpers bypass the cached fields, so they see a stored value even before the
		// next sync; a key stored with another type makes SharedPreferences throw
		// ClassCastException.
		return prefs.getString(key, defValue);
	}

	public final int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public final boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public final String get(String key, String defValue) {
		// The get overloads are chosen by the type of the default: get(k, 0) reads an int, and
		// get(k, false) reads a boolean.
		return getString(key, defValue);
	}

	public final int get(String key, int defValue) {
		return getInt(key, defValue);
	}

	public final boolean get(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	public final void putString(String key, String value) {
		// commit writes synchronously on the calling thread; if registerListener was bound to
		// these same preferences, a changed value also triggers a full syncPreferences and an
		// observer notification.
		prefs.edit().putString(key, value).commit();
	}

	public final void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public final void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public final void put(String key, String value) {
		putString(key, value);
	}

	public final void put(String key, int value) {
		putInt(key, value);
	}

	public final void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public final void setString(String key, String value) {
		putString(key, value);
	}

	public final void setInt(String key, int value) {
		putInt(key, value);
	}

	public final void setBoolean(String key, boolean value) {
		putBoolean(key, value);
	}
}
