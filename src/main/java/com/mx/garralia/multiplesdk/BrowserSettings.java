/*
 * Holds web view settings and copies them into a WebSettings. init must run first: it fills in the
 * private cache, database and geolocation directories, sizes the app cache from the quota manager
 * it creates, and picks a page cache capacity from the device's memory class. syncPreferences
 * refreshes zoom, plugin and loading options from shared preferences. applySettings then writes
 * the current values into the given WebSettings, so it should follow both.
 */
package com.mx.garralia.multiplesdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

import com.mx.garralia.ApplicationCacheSize;
import com.mx.garralia.WebStorageQuotaManager;
import com.mx.garralia.StatFsStorage;
import com.mx.calnovan.Logger;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

public class BrowserSettings implements WebSettingsConfigurer {

	private WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

	private WebSettings.PluginState pluginState = WebSettings.PluginState.ON_DEMAND;

	private boolean loadWithOverviewMode = true;

	private boolean appCacheEnabled = true;

	private boolean databaseEnabled = true;

	private boolean domStorageEnabled = true;

	private boolean geolocationEnabled = true;

	@Override
    public void applySettings(WebSettings settings) {
        settings.setDefaultZoom(zoomDensity);
        settings.setPluginState(pluginState);
        settings.setDatabaseEnabled(databaseEnabled);
        settings.setDomStorageEnabled(domStorageEnabled);
        try {
        	// The worker flag and the page cache capacity are set by reflection; a failure is only
        	// printed and the remaining settings are still applied, though a failure on the field
        	// also skips the method call.
        	ReflectionUtil.setFieldValue(WebSettings.class, settings, "mWorkersEnabled", Boolean.valueOf(true));
        	ReflectionUtil.invokeMethod(WebSettings.class, settings, "setPageCacheCapacity", new Class[]{ int.class }, new Object[]{ Integer.valueOf(pageCacheCapacity) });
        } catch (ReflectionException e) {
            e.printStackTrace();
        }
        
        settings.setGeolocationEnabled(geolocationEnabled);
        settings.setAppCacheEnabled(appCacheEnabled);
        // Before init runs, the max size is Long.MAX_VALUE and the three paths are null.
        settings.setAppCacheMaxSize(appCacheMaxSize);
        settings.setAppCachePath(appCachePath);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabasePath(databasePath);
        settings.setLoadWithOverviewMode(loadWithOverviewMode);
        settings.setGeolocationDatabasePath(geolocationDatabasePath);
	}

    /**
     * Read by MxWebClientViewV8 at construction as its reuseView flag.
     */
    public boolean speedModeEnabled = true;

    /**
     * 网页自动适应屏幕
     */
    public boolean autoReflowEnabled = true;

	private long appCacheMaxSize = Long.MAX_VALUE;

	private String appCachePath;

	private String databasePath;

	private String geolocationDatabasePath;
	
	/**
	 * Replaced by init with 5 or 1 depending on the memory class.
	 */
	private int pageCacheCapacity=5;
	
	@Override
	public final void init(Context context) {
		this.appCachePath = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
		cacheManager = new WebStorageQuotaManager(context, new StatFsStorage(appCachePath), new ApplicationCacheSize(appCachePath));
		this.appCacheMaxSize = cacheManager.getAppCacheMaxSize();
		databasePath = context.getDir("databases", Context.MODE_PRIVATE).getPath();
		geolocationDatabasePath = context.getDir("geolocation", Context.MODE_PRIVATE).getPath();

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A memory class above 16 megabytes keeps five cached pages and anything else keeps one,
		// e.g. 24 gives 5 and 16 gives 1.
		if (am.getMemoryClass() > 16) {
			pageCacheCapacity = 5;
		} else {
			pageCacheCapacity = 1;
		}
		
	}

	@Override
	public final void syncPreferences(SharedPreferences sharedPreferences) {
		// Any zoom value other than far or medium, including an unknown one, selects CLOSE.
		String zoomDensityStr = sharedPreferences.getString("default_zoom", "medium");
		
		if (zoomDensityStr.equals("far")) {
			zoomDensity = WebSettings.ZoomDensity.FAR;
		} else if (zoomDensityStr.equals("medium")) {
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		} else {
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
		}

		// Values other than on and off fall back to ON_DEMAND, the same as the default.
		String flash_control = sharedPreferences.getString("flash_controls", "demand");
		if (flash_control.equals("on")) {
			pluginState = WebSettings.PluginState.ON;
		} else if (flash_control.equals("off")) {
			pluginState = WebSettings.PluginState.OFF;
		} else {
			pluginState = WebSettings.PluginState.ON_DEMAND;
		}

		// These two keep their current value when the key is missing, while the speed mode key
		// always defaults to true.
		loadWithOverviewMode = sharedPreferences.getBoolean("load_page", loadWithOverviewMode);
		speedModeEnabled = sharedPreferences.getBoolean("webview_load_mode", true);
		autoReflowEnabled = sharedPreferences.getBoolean("enable_auto_reflow", autoReflowEnabled);
		Logger.info("speedmode", "syncExtraSharedPreferences: mEnableSpeedMode: " + speedModeEnabled + this);
	}

	private WebStorageQuotaManager cacheManager;

	public final WebStorageQuotaManager getCacheManager() {
		return cacheManager;
	}

}
